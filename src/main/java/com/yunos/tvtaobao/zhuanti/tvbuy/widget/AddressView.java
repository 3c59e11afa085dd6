/*
 * A RelativeLayout for one address entry that takes part in the tvsdk focus framework as a focus
 * item. It reports its own size and focused rect, asks for no scaling, draws nothing extra around
 * the focus, and always reports itself finished. Its text and image fields are public and are
 * never assigned here.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.tvtaobao.tvsdk.widget.focus.listener.ItemListener;
import com.yunos.tvtaobao.tvsdk.widget.focus.params.FocusRectParams;

public class AddressView extends RelativeLayout implements ItemListener {
    public AddressView(Context context) {
        super(context);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Never set in this class; the code that inflates or binds this view must assign these fields
     * before it reads them.
     */
    public TextView usernameTextView;
    public TextView addressMobileTextView;
    public TextView addressDistrictTextView;
    public TextView addressDetailTextView;
    public ImageView addressToggle;


    @Override
    public boolean isScale() {
        return false;
    }

    @Override
    public FocusRectParams getFocusParams() {
        // getFocusedRect fills the rect in this view's own coordinates. It is passed on with two
        // 0.5f values to FocusRectParams.
        Rect r = new Rect();
        getFocusedRect(r);
        return new FocusRectParams(r, 0.5f, 0.5f);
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
        // Returning null means no manual padding is supplied for the focus frame.
        return null;
    }

    @Override
    public boolean isFinished() {
        return true;
    }
}
