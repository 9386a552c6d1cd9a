package com.game.sdk.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 登录页的基类：资源按名字查找
 */
public class BaseFragment extends Fragment {

    private int getId(String name, String type) {
        return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    public int getStringId(String name) {
        return getId(name, "string");
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public void makeToastShort(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
