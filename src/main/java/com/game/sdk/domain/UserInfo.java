/*
 * Mutable record of the current user held by UserManager; login pages fill it from the server
 * reply and write it back with setUserInfo, and phone binding also saves it to a file.
 */
package com.game.sdk.domain;

/**
 * 当前登录用户
 */
public class UserInfo {
    public String username;
    public String password;
    public String phone;
    public String uid;
    public String appuid;
    public String gid;
    public String nickname;
    public String sign;
    public long loginTime;
    public String birthday;
    public String loginToken;
    public String identification;
    // 注册类型 0：手机号 1：用户名
    public String registerType;
    public String userType;
    public String imeil;
    public String deviceinfo;
    public String agent;
    public int device;
    public String appid;
    public String gameid;
}
