package com.yunos.tvtaobao.zhuanti.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The coupon list of the watch-and-buy panel, moved with the D-pad; RecyclerView keeps the
 * focused item in view.
 */
public class TvBuyLeftRecyclerView extends RecyclerView {
    public TvBuyLeftRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
