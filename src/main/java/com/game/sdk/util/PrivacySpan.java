/*
 * Makes a span of text clickable. A tap passes the stored tag to the callback, and drawing uses
 * the given color and underline flag.
 */
package com.game.sdk.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 协议链接：点击时把 tag 交给 ClickedCallback
 */
public class PrivacySpan extends ClickableSpan {
    private final String tag;
    private final int color;
    private final boolean underline;
    private final ClickedCallback callback;

    public interface ClickedCallback {
        void handler(String url);
    }

    public PrivacySpan(String tag, int color, boolean underline, ClickedCallback callback) {
        this.tag = tag;
        this.color = color;
        this.underline = underline;
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
        // A null callback makes the tap do nothing.
        if (callback != null) {
            callback.handler(tag);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The paint is set directly without calling the superclass, so the given color replaces
        // the theme's link color.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
