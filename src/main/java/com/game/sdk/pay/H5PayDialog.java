package com.game.sdk.pay;

import android.app.Dialog;
import android.content.Context;

public class H5PayDialog extends Dialog {
    public H5PayDialog(Context context, String url) {
        super(context);
    }
}
