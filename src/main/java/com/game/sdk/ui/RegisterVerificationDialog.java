package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;

import com.game.sdk.domain.VerificationCallBack;

public class RegisterVerificationDialog extends Dialog {
    public RegisterVerificationDialog(Context context, String url, int themeResId, VerificationCallBack callBack) {
        super(context, themeResId);
    }

    public void loadingUrl(String url) {
    }
}
