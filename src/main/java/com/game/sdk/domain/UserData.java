/*
 * Entry of the JSON array in upsdk.db; LoginFragment parses the array with Gson, picks the first
 * entry whose c equals the app name, and fills the login form from a and b.
 */
package com.game.sdk.domain;

/**
 * 本地账号（upsdk.db）：a 账号，b 密码，c 应用名，p 手机号
 */
public class UserData {
    private String a;
    private String b;
    private String c;
    private String p;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
