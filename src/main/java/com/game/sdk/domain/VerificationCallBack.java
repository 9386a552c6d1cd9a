/*
 * Outcomes: suer with a code, fail with a message, or close.
 */
package com.game.sdk.domain;

/**
 * 注册验证页的结果
 */
public interface VerificationCallBack {
    void suer(String code);

    void fail(String msg);

    void close();
}
