/*
 * Holds the SDK's process-wide state in static fields that the login, payment and web pages read
 * and write, and runs a bare started service that marks login completion. When started with the
 * extra login_success set to login_success it sets isLoginSuccess; removeView clears the flag and
 * stops the service. Each start also hands this service instance to TTWSDKManager.instance, but
 * only if the manager already exists.
 */
package com.game.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.domain.DeviceMsg;

/**
 * SDK 的 Service 与共享状态。以 login_success 启动时标记登录完成，removeView() 结束登录并停止服务。
 */
public class TTWAppService extends Service {
    // 宿主 manifest 的设置
    public static String gameid;
    public static String appid;
    public static String agentid;
    public static String channel;
    public static String server;
    public static String sdkVersion = "1.0";

    public static DeviceMsg dm;
    public static boolean hasSimCard;

    // 渠道颜色
    public static String bzColor = "#0F9D58";
    public static String swColor = "#FEDA43";
    public static String swTextColor = "#B07800";

    // 登录状态
    public static boolean isLoginSuccess = false;
    public static boolean isAutoLogin = false;
    public static boolean isRealName = false;
    public static String is_skip = "";
    public static String Gid;
    public static String loginToken;
    public static String RealNameUrl;
    public static boolean isLoadRegisterVerificationUrl = false;

    // 客服
    public static String service_qq = "";
    public static String service_tel = "";

    // 支付
    public static String voucherCode = "";
    public static String orderid;
    public static boolean isClientPay = false;
    public static String isContinuePay = "";
    public static String ttbRecord = "";
    public static String ttbPwd = "";
    public static int clientVersion;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start this service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only recorded when getInstance has already run; otherwise the manager never sees this
        // service.
        if (TTWSDKManager.instance != null) {
            TTWSDKManager.instance.ttwAppService = this;
        }
        if (intent != null && "login_success".equals(intent.getStringExtra("login_success"))) {
            isLoginSuccess = true;
        }
        // After the process is killed the system does not restart this service, and the static
        // login flag is lost with the process.
        return START_NOT_STICKY;
    }

    /**
     * 结束登录状态并停止服务
     */
    public void removeView() {
        isLoginSuccess = false;
        stopSelf();
    }
}
