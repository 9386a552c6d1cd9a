/*
 * Keeps the logged-in UserInfo in one process-wide instance, which is created on the first
 * getInstance call. The Context argument is not used.
 */
package com.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.domain.UserInfo;

/**
 * 保存当前登录用户
 */
public class UserManager {
    private static UserManager instance;
    private UserInfo userInfo;

    /**
     * synchronized stops two threads from each creating an instance. Reads and writes of userInfo
     * itself are not synchronized.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 当前用户持有登录 token 即为已登录
     */
    public boolean checkLogin() {
        // A user whose loginToken is null or empty counts as logged out.
        return userInfo != null && !TextUtils.isEmpty(userInfo.loginToken);
    }
}
