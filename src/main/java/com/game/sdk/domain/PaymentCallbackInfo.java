/*
 * Payment success details: amount as a float and a message.
 */
package com.game.sdk.domain;

public class PaymentCallbackInfo {
    public float money;
    public String msg;
}
