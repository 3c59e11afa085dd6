/*
 * Takes the focus itself and blocks its children from it, so the whole layout acts as one key
 * target. A focus change calls onFocusEnter or onFocusLeave, and an OK or Enter key-up calls
 * onFocusClick. Each call passes this layout as the container and as the view, with an empty
 * unFocusView list. As an ItemListener it gives the focus framework a frame equal to its own
 * bounds, asks for no scaling and draws nothing before or after the focus.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.yunos.tvtaobao.tvsdk.widget.focus.listener.ItemListener;
import com.yunos.tvtaobao.tvsdk.widget.focus.params.FocusRectParams;

/**
 * A focusable container (a button made of its children) inside a FocusPositionManager, which frames
 * it when focused. It tells its listener when the focus enters or leaves it and when OK is pressed
 * on it.
 */
public class FocusLayout extends LinearLayout implements ItemListener {
    public interface OnFocusDropListener {
        void onFocusLeave(FocusLayout linearLayout, View... unFocusView);

        void onFocusEnter(FocusLayout linearLayout, View focusView, View... unFocusView);

        void onFocusClick(FocusLayout linearLayout, View focus, View... unFocusView);
    }

    /**
     * Null means focus and clicks are still handled but reported to no one.
     */
    private OnFocusDropListener onFocusDropListener;

    public FocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Children never take focus, so focus changes and keys all land on this layout.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOnFocusDropListener(OnFocusDropListener listener) {
        onFocusDropListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Super runs first, so the view's focused state is already updated when the listener is
        // told.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (onFocusDropListener != null) {
            if (gainFocus) {
                onFocusDropListener.onFocusEnter(this, this);
            } else {
                onFocusDropListener.onFocusLeave(this, this);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The click is reported on key-up, so holding the key down still fires it once.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (onFocusDropListener != null) {
                onFocusDropListener.onFocusClick(this, this);
            }
            // The key is consumed even without a listener, so it never reaches the parent.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The matching key-down is consumed too, so the default key handling never acts on OK;
        // only onKeyUp reports the click.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isScale() {
        return false;
    }

    @Override
    public FocusRectParams getFocusParams() {
        // The frame is the layout's own bounds in local coordinates; the two 0.5f values are
        // passed on as they are.
        return new FocusRectParams(new Rect(0, 0, getWidth(), getHeight()), 0.5f, 0.5f);
    }

    @Override
    public int getItemWidth() {
        return getWidth();
    }

    @Override
    public int getItemHeight() {
        return getHeight();
    }

    @Override
    public void drawBeforeFocus(Canvas canvas) {
    }

    @Override
    public void drawAfterFocus(Canvas canvas) {
    }

    @Override
    public Rect getManualPadding() {
        return null;
    }

    /**
     * Always reported as finished.
     */
    @Override
    public boolean isFinished() {
        return true;
    }
}
