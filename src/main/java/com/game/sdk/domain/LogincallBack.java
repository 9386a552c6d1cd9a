/*
 * Public fields set by the caller; no logic of its own.
 */
package com.game.sdk.domain;

/**
 * 登录成功时交给游戏的结果
 */
public class LogincallBack {
    public String username;
    public long logintime;
    public String sign;
    public String birthday;
    public boolean isAuthenticated;
}
