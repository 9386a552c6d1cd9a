/*
 * Carries one app's customer-support and display settings as a plain bean: every getter returns
 * what the matching setter last stored, and nothing is derived or checked. Until set, the int
 * fields are 0, the strings are null, and onereg is "1".
 */
package com.game.sdk.domain;

public class GameKefu {
    private int appid;
    private String tel;
    private int libaoshow;
    private String qq;
    private int ttbrate;
    private String notice;
    /**
     * Kept as a raw int; no code here gives meaning to 0 or any other value, so whoever reads this
     * flag decides it.
     */
    private int hide_zxzx;

    public int getHide_zxzx() {
        return hide_zxzx;
    }

    public void setHide_zxzx(int hide_zxzx) {
        this.hide_zxzx = hide_zxzx;
    }

    /**
     * 是否一键注册，1，入口仍然存在，0入口隐藏
     */
    private String onereg = "1";

    public String getOnereg() {
        return onereg;
    }

    public void setOnereg(String onereg) {
        this.onereg = onereg;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getTtbrate() {
        return ttbrate;
    }

    public void setTtbrate(int ttbrate) {
        this.ttbrate = ttbrate;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getLibaoshow() {
        return libaoshow;
    }

    public void setLibaoshow(int libaoshow) {
        this.libaoshow = libaoshow;
    }
}
