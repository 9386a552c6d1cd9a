/*
 * Shows the real-name verification prompt and, on confirm, opens RealNameWebActivity with a
 * verification address. The constructor stores its arguments and calls init. init saves loginToken
 * to the REAL_NAME_INFO preferences, builds the full address into the shared static
 * TTWAppService.RealNameUrl, and wires the button. web reads that static value rather than its own
 * url argument, so init must have run before the click.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.floatwindow.RealNameWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

/**
 *  实名认证弹窗
 */

public class RealNameDialog extends Dialog {

    private Context mContext;
    private TextView tvTitle;
    private TextView tvText;
    private Button btnConfirm;
    /**
     * flag is passed on to the web activity and, when it is "1", also makes web finish the host;
     * is_skip is both added to the address and passed on as an extra.
     */
    private String flag, is_skip, realNameUrl, realNameText, loginToken;

    public RealNameDialog(Context context, String flag, String is_skip, String realNameUrl,
                          String realNameText, String loginToken, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.flag = flag;
        this.is_skip = is_skip;
        this.realNameUrl = realNameUrl;
        this.realNameText = realNameText;
        this.loginToken = loginToken;
        init(context);
    }

    private void init(Context context) {
        SharedPreferences sp = mContext.getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE);
        // appuid falls back to "" when nothing is stored, so the address then carries "&sdk_uid="
        // with an empty value.
        String appuid = sp.getString("appuid", "");
        // 保存loginToken
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginToken", loginToken);
        // commit writes synchronously, so the token is on disk before the button can launch the
        // web activity.
        editor.commit();
        // 实名认证页地址
        TTWAppService.RealNameUrl = realNameUrl + "&sdk_uid=" + appuid +
                "&sdk_token=" + loginToken + "&version=" + TTWAppService.sdkVersion +
                "&gameid=" + TTWAppService.gameid + "&is_skip=" + is_skip;
        // Layout, view and drawable ids are looked up by name at runtime, so the host app's
        // resources must contain these names; a missing name resolves to id 0.
        int layoutId = context.getResources().getIdentifier("dialog_real_name", "layout", context.getPackageName());
        setContentView(layoutId);
        setCanceledOnTouchOutside(true);
        // setCancelable(false) comes after setCanceledOnTouchOutside(true) and clears the
        // cancelable state again, so neither back nor a touch outside closes the dialog; only the
        // button does.
        setCancelable(false);

        btnConfirm = findViewById(getContext().getResources().getIdentifier("btn_confirm", "id", getContext().getPackageName()));
        tvTitle = findViewById(getContext().getResources().getIdentifier("dialog_type", "id", getContext().getPackageName()));
        tvText = findViewById(getContext().getResources().getIdentifier("tv_real_name_text", "id", getContext().getPackageName()));
        if (!TextUtils.isEmpty(realNameText)) {
            tvText.setText(realNameText);
        }
        // In the isSwChannel case the title gets a fixed dark color and the button is yellow;
        // otherwise the title uses TTWAppService.bzColor, which must be a string Color.parseColor
        // accepts, and the button is green.
        if (Util.isSwChannel()) {
            tvTitle.setTextColor(Color.parseColor("#333333"));
            btnConfirm.setBackgroundResource(getContext().getResources().getIdentifier("shape_corner_20dp_yellow_sel", "drawable", getContext().getPackageName()));
        } else {
            tvTitle.setTextColor(Color.parseColor(TTWAppService.bzColor));
            btnConfirm.setBackgroundResource(getContext().getResources().getIdentifier("shape_corner_20dp_green_sel", "drawable", getContext().getPackageName()));
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                web("实名认证", realNameUrl);
                // web runs first, so the launch goes through mContext before the dialog is
                // dismissed.
                dismiss();
            }
        });
    }

    private void web(String title, String url) {
        Intent intent_view = new Intent(mContext,
                RealNameWebActivity.class);
        intent_view.putExtra("url", TTWAppService.RealNameUrl);
        intent_view.putExtra("title", title);
        intent_view.putExtra("is_skip", is_skip);
        intent_view.putExtra("flag", flag);
        // FLAG_ACTIVITY_NEW_TASK lets the launch work even when mContext is not an Activity.
        intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent_view);
        // When flag is "1" the host is finished right after the launch; the cast then requires
        // mContext to be an Activity.
        if ("1".equals(flag)) {
            ((Activity) mContext).finish();
        }
    }
}
