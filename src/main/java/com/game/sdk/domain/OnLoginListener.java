/*
 * Game-side callbacks; BaseFragment.loginFailed invokes loginError.
 */
package com.game.sdk.domain;

/**
 * 游戏的登录监听
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}
