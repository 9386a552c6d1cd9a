/*
 * Shows a dialog that either creates a new small account with the entered nickname or renames an
 * existing one, chosen by whether gid is empty. The constructor stores gid, then init inflates the
 * layout and initWidget binds the views, sets the title and wires both buttons. Confirm sends one
 * POST built from UserManager's current UserInfo and the trimmed nickname. On success it calls the
 * listener's okButtonClick and closes the dialog.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 小号昵称设置弹窗
 */
public class SmallAccountAddDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle, tvCancel, tvConfirm;
    private EditText etNickname;
    private Context mContext;
    /**
     * An empty or null gid means add mode; any other value is the id of the small account to
     * rename and is sent as "gid".
     */
    private String gid;

    /**
     * Must be set through setOnButtonClickListener before a request succeeds, because both success
     * callbacks call okButtonClick without a null check.
     */
    private OnDialogButtonClickListener buttonClickListner;

    public void setOnButtonClickListener(OnDialogButtonClickListener buttonClickListner) {
        this.buttonClickListner = buttonClickListner;
    }

    public interface OnDialogButtonClickListener {

        void okButtonClick();

        void cancelButtonClick();
    }

    public SmallAccountAddDialog(Context context, String gid, int themeResId) {
        super(context, themeResId);
        this.gid = gid;
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        int layoutId = context.getResources().getIdentifier("dialog_small_account_add", "layout", context.getPackageName());
        setContentView(layoutId);
        setCanceledOnTouchOutside(true);
        // setCancelable(false) comes last and clears the cancelable state set by
        // setCanceledOnTouchOutside(true), so only the two buttons close the dialog.
        setCancelable(false);
        initWidget();
    }

    private void initWidget() {
        tvTitle = findViewById(getContext().getResources().getIdentifier("tv_small_account_add_title", "id", getContext().getPackageName()));
        etNickname = findViewById(getContext().getResources().getIdentifier("et_small_account_add_name", "id", getContext().getPackageName()));
        etNickname.setFocusable(true);
        etNickname.setFocusableInTouchMode(true);
        // Focus is requested so the nickname field is active as soon as the dialog opens.
        etNickname.requestFocus();
        tvCancel = findViewById(getContext().getResources().getIdentifier("tv_small_account_add_cancel", "id", getContext().getPackageName()));
        tvConfirm = findViewById(getContext().getResources().getIdentifier("tv_small_account_add_confirm", "id", getContext().getPackageName()));
        if (TextUtils.isEmpty(gid)) {
            tvTitle.setText("设置小号昵称");
        } else {
            tvTitle.setText("修改小号昵称");
        }
        if (Util.isSwChannel()) {
            // The chosen TTWAppService color string must be in a form Color.parseColor accepts.
            tvConfirm.setTextColor(Color.parseColor(TTWAppService.swTextColor));
        } else {
            tvConfirm.setTextColor(Color.parseColor(TTWAppService.bzColor));
        }

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    private void postAddAccount() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", TTWAppService.gameid);
        // appuid, token and username are read from UserManager's UserInfo when the request is
        // sent, so UserManager must already hold a UserInfo.
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        // Leading and trailing spaces are trimmed, e.g. "  abc " is sent as "abc".
        params.put("nickname", etNickname.getText().toString().trim());

        OkhttpRequestUtil.post(mContext, ServiceInterface.postTrumpetAt, params,
                new TCallback<GameSmallAccount>(mContext, GameSmallAccount.class) {
                    @Override
                    public void onSuccess(GameSmallAccount response, int id) {
                        // The dialog closes only on success; on failure it stays open with a toast
                        // of the server message, so the user can edit the nickname and retry.
                        buttonClickListner.okButtonClick();
                        SmallAccountAddDialog.this.dismiss();
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        Util.toastText(mContext, "" + errorMsg);
                    }
                });
    }

    private void changeNickname() {
        Map<String, Object> params = new HashMap<>();
        // The rename request identifies the account by gid and sends no username, unlike the add
        // request.
        params.put("gid", gid);
        params.put("game_id", TTWAppService.gameid);
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("nickname", etNickname.getText().toString().trim());

        OkhttpRequestUtil.post(mContext, ServiceInterface.postTrumpetUn, params, new TCallback<GameSmallAccount>
                (mContext, GameSmallAccount.class) {
            @Override
            public void onSuccess(GameSmallAccount response, int id) {
                buttonClickListner.okButtonClick();
                SmallAccountAddDialog.this.dismiss();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                Util.toastText(mContext, "" + errorMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The two checks are independent ifs; cancel only dismisses the dialog.
        if (view.getId() == tvCancel.getId()) {
            dismiss();
        }

        if (view.getId() == tvConfirm.getId()) {
            // Same gid test as the title: empty selects the add request, anything else the rename
            // request.
            if (TextUtils.isEmpty(gid)) {
                postAddAccount();
            } else {
                changeNickname();
            }
        }
    }
}
