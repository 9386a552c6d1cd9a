/*
 * Gathers SDK-wide helpers for the host app's manifest settings and the local account list.
 * getGameAndAppId copies meta-data into TTWAppService's static fields and derives the H5 addresses
 * in Constants; requests built by OkhttpRequestUtil read that server value, so it has to run
 * before them. saveUserToFile reads upsdk.db in the external storage root through loadDataFromFile
 * and rewrites it as a JSON list with the newest account first. checkPermission covers the storage
 * access this needs, and getGameMsg fetches customer service details and the fast-register switch
 * through OkhttpRequestUtil and TCallback.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameKefu;
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Util {

    /**
     * Receives the answer from the storage-permission dialog in checkPermission: sure after the
     * positive button, cancle after the negative one.
     */
    public interface PremissCallBack {
        void sure();

        void cancle();
    }

    /**
     * 读取宿主应用 manifest 中的设置
     */
    public static void getGameAndAppId(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle md = ai.metaData;
            // String.valueOf turns a missing key into the text "null" rather than a Java null.
            TTWAppService.gameid = String.valueOf(md.get("TTWGAMEID"));
            TTWAppService.appid = String.valueOf(md.get("TTWAPPID"));
            TTWAppService.agentid = String.valueOf(md.get("TTWAGENT"));
            TTWAppService.channel = String.valueOf(md.get("TTWCHANNEL"));
            String server = String.valueOf(md.get("TTWSERVER"));
            // ServiceInterface paths have no leading slash, so the server value is given a
            // trailing one before they are appended.
            if (!server.endsWith("/")) {
                server = server + "/";
            }
            TTWAppService.server = server;
            int split = server.indexOf("://") + 3;
            Constants.H5_PROTOCOL = server.substring(0, split);
            Constants.H5_DOMAIN = server.substring(split);
            // The sw-channel agreement pages are full addresses under the same server. The other
            // agreement paths in Constants are relative.
            Constants.SW_URL_USER_AGREMENT = server + "agreement/sw/user";
            Constants.SW_URL_PRIVACY_AGREMENT = server + "agreement/sw/privacy";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isSwChannel() {
        // Putting the constant first in equals means a null channel does not throw and simply
        // counts as neither channel.
        return "sw".equals(TTWAppService.channel);
    }

    public static boolean isCommonChannel() {
        return "common".equals(TTWAppService.channel);
    }

    public static String getCurrentApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUserUa(Context context) {
        // Returns the JVM's http.agent property without reading the context.
        return System.getProperty("http.agent");
    }

    public static boolean isChineseChar(String str) {
        // find succeeds if any single character falls in U+4E00 to U+9FA5, so mixed text
        // containing one such character also returns true.
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * 注册验证页地址的编码（Base64）
     */
    public static String decode(String str) {
        // Null or empty input returns an empty string without calling Base64. Other input is
        // decoded with default flags and read as UTF-8, and malformed Base64 throws from
        // Base64.decode.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static void toastText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private static File accountFile(String fileName) {
        // Account files sit directly in the external storage root, not in the app's private
        // directory.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
    }

    /**
     * 读取外部存储上的文件，没有时返回 ""
     */
    public static String loadDataFromFile(Context context, String fileName) {
        File file = accountFile(fileName);
        try {
            // A missing file, a directory with that name, or any read failure all give "". The
            // context is not used.
            if (file.isFile()) {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 登录完成后把账号写到本地账号列表（upsdk.db）最前面，并结束首次安装
     */
    public static void saveUserToFile(Context context, UserInfo userInfo) {
        String appName = getCurrentApplicationName(context);
        // Gson returns null for empty input and throws on unreadable JSON; both cases end up as an
        // empty list below.
        List<UserData> list = null;
        try {
            list = new Gson().fromJson(loadDataFromFile(context, "upsdk.db"),
                    new TypeToken<ArrayList<UserData>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<UserData>();
        }
        // Removes every entry that matches both the username and the app name. The same username
        // under another app name is kept, and each pair appears at most once after this write.
        for (Iterator<UserData> it = list.iterator(); it.hasNext(); ) {
            UserData old = it.next();
            if (userInfo.username.equals(old.getA()) && appName.equals(old.getC())) {
                it.remove();
            }
        }
        UserData data = new UserData();
        data.setA(userInfo.username);
        data.setB(userInfo.password == null ? "" : userInfo.password);
        data.setC(appName);
        data.setP(userInfo.phone == null ? "" : userInfo.phone);
        // Index 0 keeps the list ordered newest first.
        list.add(0, data);
        // The whole list is rewritten each time. A write failure is only printed, and the
        // first-install flag below is still cleared.
        try (FileOutputStream out = new FileOutputStream(accountFile("upsdk.db"))) {
            out.write(new Gson().toJson(list).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so the flag is stored before this method returns.
        context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, false).commit();
    }

    /**
     * 本地账号需要读写外部存储：Android 11 起为所有文件访问权限，之前为两个存储权限。
     * 没有权限时弹窗说明原因并返回 false，两个按钮都会回调 callBack。
     */
    public static boolean checkPermission(final Activity activity, final PremissCallBack callBack) {
        // From Android 11 (API 30) storage access means all-files access; before that it means
        // both read and write permissions.
        final boolean allFiles = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        // The ternary binds more loosely than &&, so before R both runtime permissions must be
        // granted.
        if (allFiles ? Environment.isExternalStorageManager()
                : ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Back and outside taps cannot dismiss the dialog, so one of the two buttons must be
        // pressed. The method returns false at once without waiting for that choice.
        new AlertDialog.Builder(activity)
                .setTitle("存储权限")
                .setMessage("需要存储权限来保存和读取您的本地账号，方便下次登录")
                .setCancelable(false)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (allFiles) {
                            // This flag is set just before the app leaves for the system settings
                            // screen, because that screen reports no result back to this dialog.
                            TTWSDKManager.isOpenPremissionSetting = true;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                    Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        } else {
                            // Request code 1 is the code the activity's onRequestPermissionsResult
                            // receives for this request.
                            ActivityCompat.requestPermissions(activity, new String[]{
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                        // sure runs right after the request or settings screen starts, before the
                        // user has answered, so it does not mean the permission was granted.
                        callBack.sure();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.cancle();
                    }
                })
                .show();
        return false;
    }

    /**
     * 登录后获取客服信息和一键注册开关
     */
    public static void getGameMsg(Context context) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        // gameid and appid go into the query string, and TCallback maps the returned data object
        // to GameKefu.
        OkhttpRequestUtil.get(context, ServiceInterface.getGameKefu, params, new TCallback<GameKefu>(context, GameKefu.class) {
            @Override
            public void onSuccess(GameKefu response, int id) {
                TTWAppService.service_qq = response.getQq();
                TTWAppService.service_tel = response.getTel();
                // Fast register is switched on only when the value is exactly the string "1"; any
                // other value or a missing value switches it off.
                TTWSDKManager.showFastRegister = "1".equals(response.getOnereg());
            }

            // Failures are ignored, so the previous service details and switch stay as they were.
            @Override
            public void onFaild(int code, String errorMsg) {
            }
        });
    }
}
