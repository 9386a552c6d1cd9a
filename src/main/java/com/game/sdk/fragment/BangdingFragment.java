/*
 * Shows whether the current user has a phone number bound, offers to bind one through
 * SDKLoginActivity.goBangdingPhone, and otherwise lets the user close the login activity and enter
 * the game. The bound state comes only from whether UserInfo.phone is empty.
 */
package com.game.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;

/**
 * 绑定手机号提示页：显示账号是否已绑定手机号，可去绑定或直接进入游戏
 */
public class BangdingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId("bangding_view_layout"), null);
        UserInfo userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        // A null or empty phone counts as unbound. When bound, the text masks the number to its
        // first three and last four characters, so an 11-digit number shows three digits, four
        // stars and four digits.
        boolean bound = !TextUtils.isEmpty(userInfo.phone);
        ((ImageView) view.findViewById(getViewId("bindStateIcon")))
                .setImageResource(getDrawableId(bound ? "bind_state_true" : "bind_state_false"));
        ((TextView) view.findViewById(getViewId("bindStateTxt"))).setText(bound
                ? "已绑定手机号 " + userInfo.phone.substring(0, 3) + "****" + userInfo.phone.substring(userInfo.phone.length() - 4)
                : "您的账号 " + userInfo.username + " 还未绑定手机号，绑定后可用手机号登录和找回密码");
        Button bindBtn = view.findViewById(getViewId("liJiBangDingBtn"));
        channelButton(bindBtn);
        // The bind button is hidden once a phone is bound; only the enter-game button remains.
        bindBtn.setVisibility(bound ? View.GONE : View.VISIBLE);
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SDKLoginActivity) getActivity()).goBangdingPhone();
            }
        });
        Button gameBtn = view.findViewById(getViewId("shaoHouBangDingBtn"));
        gameBtn.setText(bound ? "进入游戏" : "稍后绑定，进入游戏");
        gameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity ends the login flow.
                getActivity().finish();
            }
        });
        return view;
    }
}
