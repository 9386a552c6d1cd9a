package com.game.sdk.fragment;

import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.OnLoginListener;

public class BangdingFragment extends BaseFragment {
    private OnLoginListener loginListener;

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }
}
