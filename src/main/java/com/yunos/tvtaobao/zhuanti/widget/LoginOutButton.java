package com.yunos.tvtaobao.zhuanti.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The detail page's focusable login / logout button; its text is set by the page.
 */
public class LoginOutButton extends Button {
    public LoginOutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
