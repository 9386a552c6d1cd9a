/*
 * Real-name verification state returned by the server, exposed read-only through getters; is_skip
 * is a string while is_open is an int.
 */
package com.game.sdk.domain;

/**
 * 实名认证状态
 */
public class GameRealName {
    // 已认证用户的生日，未认证为空
    private String birthday;
    // 游戏是否要求实名认证 1：要求
    private int is_open;
    // 实名认证页地址
    private String url;
    // 是否可跳过 0：不可跳过
    private String is_skip;
    private String text;

    public String getBirthday() {
        return birthday;
    }

    public int getIs_open() {
        return is_open;
    }

    public String getUrl() {
        return url;
    }

    public String getIs_skip() {
        return is_skip;
    }

    public String getText() {
        return text;
    }
}
