/*
 * Payment failure details: error code, amount as a float and message.
 */
package com.game.sdk.domain;

public class PaymentErrorMsg {
    public int code;
    public float money;
    public String msg;
}
