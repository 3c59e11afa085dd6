package com.zalriria.android.recyclerviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView for D-pad use: the focused item is scrolled into view by RecyclerView itself.
 */
public class TVRecyclerViewA extends RecyclerView {
    public TVRecyclerViewA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
