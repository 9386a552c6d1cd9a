/*
 * Payment outcome callbacks; showPay stores it in ChargeActivity.paymentListener.
 */
package com.game.sdk.domain;

/**
 * 游戏的支付监听
 */
public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
