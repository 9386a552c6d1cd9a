package com.game.sdk.ui;

import android.app.Activity;

import com.game.sdk.domain.OnPaymentListener;

public class ChargeActivity extends Activity {
    public static OnPaymentListener paymentListener;
}
