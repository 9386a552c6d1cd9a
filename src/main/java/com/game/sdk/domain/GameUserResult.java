/*
 * Server reply that TCallback parses for login, SMS code, phone binding, password reset and
 * screen-time requests. BaseFragment.loginDone copies app_username, app_sign, app_logintime, uid,
 * app_uid, mobile, birthday and token into UserInfo after a login; the other requests shown here
 * read only msg. The same class is reused for every request, so most fields are filled only by the
 * replies that carry them.
 */
package com.game.sdk.domain;

public class GameUserResult {
    private String app_username;
    private String app_sign;
    private long app_logintime;
    private String uid;
    private String app_uid;
    private String mobile;
    private String birthday;
    private String token;
    private String username;
    private String msg;
    // 注册验证页地址（编码后）
    private String code;
    private int is_open;

    public String getApp_username() {
        return app_username;
    }

    public String getApp_sign() {
        return app_sign;
    }

    public long getApp_logintime() {
        return app_logintime;
    }

    public String getUid() {
        return uid;
    }

    public String getApp_uid() {
        return app_uid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public int getIs_open() {
        return is_open;
    }
}
