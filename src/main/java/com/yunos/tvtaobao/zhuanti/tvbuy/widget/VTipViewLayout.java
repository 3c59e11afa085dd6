package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;

/**
 * A short message over the watch-and-buy panel. It adds itself to the given layer, shows the text
 * of its type (or the given message), and removes itself after SHOW_TIME.
 */
public class VTipViewLayout extends FrameLayout {
    static final long SHOW_TIME = 3000;

    public VTipViewLayout(Context context) {
        super(context);
    }

    /**
     * Types: 7 order could not be built (server text), 8 the item changed (code 334), 52 added to
     * the cart, 53 cart failure (server text), 54 pick a SKU first.
     */
    public void show(FrameLayout parent, int type, String message, InnerDirectAction action) {
        String text = TextUtils.isEmpty(message) ? defaultText(type) : message;
        float density = getResources().getDisplayMetrics().density;
        TextView tip = new TextView(getContext());
        tip.setText(text);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * density);
        tip.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        tip.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xe6202020);
        bg.setCornerRadius(8 * density);
        tip.setBackground(bg);
        addView(tip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        parent.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(VTipViewLayout.this);
                }
            }
        }, SHOW_TIME);
    }

    private static String defaultText(int type) {
        switch (type) {
            case 7:
                return "订单创建失败，请稍后再试";
            case 8:
                return "宝贝信息有变化，请重新选择";
            case 52:
                return "已加入购物车";
            case 53:
                return "加入购物车失败";
            case 54:
                return "请先选择商品规格";
            default:
                return "";
        }
    }
}
