package com.yunos.tvtaobao.tvsdk.widget.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A focusable button inside a FocusPositionManager, which draws its focus frame.
 */
public class FocusButton extends Button {
    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
