/*
 * Records the logged-in user locally, lists the user's small accounts from the server, and lets
 * the user add or rename one or enter the game with it. onCreateView saves the user and starts
 * loadAccounts, which refills the shared accounts list that the adapter draws; the nickname dialog
 * triggers another load when confirmed. enterGame first asks the server whether real-name
 * verification is needed. If it is, enterGame stores the user details and opens RealNameDialog.
 * Otherwise loginSmallAccount logs the account in, notifies the game and the app service, then
 * either opens phone binding or closes the activity. With auto login, the first non-empty load
 * enters the game with the first account.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameRealName;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.RealNameDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.ui.SmallAccountAddDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小号页：每种登录都在这里结束。列出用户的小号，添加、改名，选一个进入游戏。
 */
public class SmallAccountFragment extends BaseFragment {
    /**
     * Must be set before an account is entered, because loginSmallAccount calls it without a null
     * check.
     */
    private OnLoginListener loginListener;
    /**
     * Optional; loginSmallAccount skips it when null.
     */
    private TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;
    /**
     * Read once in onCreateView and shared by every request here; enterGame writes the chosen gid
     * and nickname into it.
     */
    private UserInfo userInfo;
    /**
     * The adapter holds this same list, so loadAccounts clears and refills it in place rather than
     * replacing it.
     */
    private final List<GameSmallAccount> accounts = new ArrayList<GameSmallAccount>();
    private ArrayAdapter<GameSmallAccount> adapter;
    // 自动登录时只在第一次加载后直接进入游戏
    private boolean firstLoad = true;

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setOnLoginFloatShowListener(TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener) {
        this.onLoginFloatShowListener = onLoginFloatShowListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId("login_small_account_layout"), null);
        // The cached user is saved to file and its token copied to TTWAppService before any
        // account request is sent.
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        // 登录已完成：记入本地账号
        Util.saveUserToFile(getActivity(), userInfo);
        TTWAppService.loginToken = userInfo.loginToken;

        ((TextView) view.findViewById(getViewId("tv_account_username"))).setText("当前账号：" + userInfo.username);
        view.findViewById(getViewId("tv_new_small_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty gid opens the dialog for a new small account; a row passes its own gid
                // instead.
                showNicknameDialog("");
            }
        });
        // Layout id 0 is never used, because getView inflates item_samll_account itself.
        adapter = new ArrayAdapter<GameSmallAccount>(getActivity(), 0, accounts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows get both listeners set again on every bind, so clicks always act
                // on the account at the current position.
                View item = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(getLayoutId("item_samll_account"), parent, false);
                final GameSmallAccount account = getItem(position);
                TextView name = item.findViewById(getViewId("tv_small_account_name"));
                name.setText(account.getNickname());
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the name opens the dialog for this account's gid.
                        showNicknameDialog(account.getGid());
                    }
                });
                item.findViewById(getViewId("tv_small_account_enter_game")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterGame(account);
                    }
                });
                return item;
            }
        };
        ((ListView) view.findViewById(getViewId("recyclerView"))).setAdapter(adapter);
        loadAccounts();
        return view;
    }

    private void showNicknameDialog(String gid) {
        SmallAccountAddDialog dialog = new SmallAccountAddDialog(getActivity(), gid,
                getActivity().getResources().getIdentifier("BzsdkCustomDialog", "style", getActivity().getPackageName()));
        dialog.setOnButtonClickListener(new SmallAccountAddDialog.OnDialogButtonClickListener() {
            @Override
            public void okButtonClick() {
                // Reloads after the dialog is confirmed, so an added or renamed account shows up.
                loadAccounts();
            }

            @Override
            public void cancelButtonClick() {
            }
        });
        dialog.show();
    }

    private void loadAccounts() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", TTWAppService.gameid);
        params.put("sdk_uid", userInfo.appuid);
        params.put("token", userInfo.loginToken);
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getTrumpetList, params,
                new TCallback<GameSmallAccount>(getActivity(), GameSmallAccount.class) {
                    @Override
                    public void onSuccess(GameSmallAccount response, int id) {
                        // A null list from the server leaves the list empty rather than keeping
                        // old rows.
                        accounts.clear();
                        if (response.getList() != null) {
                            accounts.addAll(response.getList());
                        }
                        adapter.notifyDataSetChanged();
                        // Auto-entry happens only on the first successful load; firstLoad is
                        // cleared only here, so a failed first load keeps auto-entry pending for
                        // the next successful one.
                        if (firstLoad && TTWAppService.isAutoLogin && !accounts.isEmpty()) {
                            enterGame(accounts.get(0));
                        }
                        firstLoad = false;
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        makeToastShort(errorMsg);
                    }
                });
    }

    /**
     * 用选中的小号进入游戏：先查实名认证，需要认证时打开实名认证弹窗，否则登录小号并通知游戏
     */
    private void enterGame(final GameSmallAccount account) {
        // The chosen account is written to static state and userInfo before the check, so these
        // values stay set even when the verification dialog is shown instead.
        TTWAppService.Gid = account.getGid();
        TTWAppService.loginToken = userInfo.loginToken;
        userInfo.gid = account.getGid();
        userInfo.nickname = account.getNickname();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", TTWAppService.gameid);
        params.put("uid", userInfo.uid);
        params.put("sdk_uid", userInfo.appuid);
        params.put("token", userInfo.loginToken);
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.isUserRealName, params,
                new TCallback<GameRealName>(getActivity(), GameRealName.class) {
                    @Override
                    public void onSuccess(GameRealName response, int id) {
                        // Verification is needed only when is_open is 1 and no birthday is
                        // returned. For example, is_open 1 with a birthday, or is_open 0, both go
                        // to loginSmallAccount with whatever birthday came back.
                        if (response.getIs_open() == 1 && TextUtils.isEmpty(response.getBirthday())) {
                            // Saves the user's identity under REAL_NAME_INFO with a synchronous
                            // commit before the dialog is shown.
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                                    Constants.REAL_NAME_INFO, Context.MODE_PRIVATE).edit();
                            editor.putString("username", userInfo.username);
                            editor.putString("mobile", userInfo.phone);
                            editor.putString("uid", userInfo.uid);
                            editor.putString("appuid", userInfo.appuid);
                            editor.putString("imeil", userInfo.imeil);
                            editor.commit();
                            new RealNameDialog(getActivity(), "1", response.getIs_skip(), response.getUrl(),
                                    response.getText(), userInfo.loginToken, getActivity().getResources()
                                    .getIdentifier("BzsdkCustomDialog", "style", getActivity().getPackageName())).show();
                        } else {
                            loginSmallAccount(account, response.getBirthday());
                        }
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        makeToastShort(errorMsg);
                    }
                });
    }

    /**
     * birthday is final so the success callback can pass it on to the game.
     */
    private void loginSmallAccount(GameSmallAccount account, final String birthday) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gid", account.getGid());
        // The server's uid parameter here carries appuid, while enterGame sends uid and sdk_uid
        // separately.
        params.put("uid", userInfo.appuid);
        params.put("game_id", TTWAppService.gameid);
        params.put("username", userInfo.username);
        params.put("token", userInfo.loginToken);
        params.put("imeil", userInfo.imeil);
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postTrumpetTct, params,
                new TCallback<GameSmallAccount>(getActivity(), GameSmallAccount.class) {
                    @Override
                    public void onSuccess(GameSmallAccount response, int id) {
                        LogincallBack loginCallback = new LogincallBack();
                        loginCallback.sign = response.getSign();
                        loginCallback.logintime = response.getLogintime();
                        // The game receives the small account's gid as its username.
                        loginCallback.username = response.getGid();
                        loginCallback.birthday = birthday;
                        // The account counts as authenticated exactly when a birthday is known; an
                        // empty birthday gives false.
                        loginCallback.isAuthenticated = !TextUtils.isEmpty(birthday);
                        // Order: the float listener is told first, then the game's listener, and
                        // then TTWAppService is started with the login_success extra.
                        if (onLoginFloatShowListener != null) {
                            onLoginFloatShowListener.loginSuccessFloatEvent(true);
                        }
                        loginListener.loginSuccess(loginCallback);
                        Intent appIntent = new Intent(getActivity(), TTWAppService.class);
                        appIntent.putExtra("login_success", "login_success");
                        getActivity().startService(appIntent);
                        // 没有绑定手机号时先去绑定
                        if (TextUtils.isEmpty(userInfo.phone)) {
                            ((SDKLoginActivity) getActivity()).goBangding();
                        } else {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        makeToastShort(errorMsg);
                    }
                });
    }
}
