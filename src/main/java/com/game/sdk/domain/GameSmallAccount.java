/*
 * Secondary account reply: the same type serves as one entry with gid, nickname, sign and login
 * time, and as a container whose list holds such entries.
 */
package com.game.sdk.domain;

import java.util.List;

/**
 * 小号
 */
public class GameSmallAccount {
    private String gid;
    private String nickname;
    private String sign;
    private long logintime;
    private List<GameSmallAccount> list;

    public String getGid() {
        return gid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSign() {
        return sign;
    }

    public long getLogintime() {
        return logintime;
    }

    public List<GameSmallAccount> getList() {
        return list;
    }
}
