package com.yunos.tvtaobao.zhuanti.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner of stacked pages (its children) that shows one at a time and switches every few
 * seconds while attached, until cancelBanner. A detail extends view, wherever it sits, can take a
 * turn in the rotation as its last page: it is visible only while its page is on.
 */
public class BannerSwitch extends FrameLayout {
    private static final long SWITCH_TIME = 3000;

    private int current;
    private boolean cancelled;
    private View detailExtendsView;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            int pages = pageCount();
            if (cancelled || pages < 2) {
                return;
            }
            current = (current + 1) % pages;
            if (detailExtendsView != null) {
                detailExtendsView.setVisibility(current == getChildCount() ? VISIBLE : GONE);
            }
            invalidate();
            postDelayed(this, SWITCH_TIME);
        }
    };

    public BannerSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int pageCount() {
        return getChildCount() + (detailExtendsView != null ? 1 : 0);
    }

    public void setDetailExtendsView(View view) {
        detailExtendsView = view;
        restart();
    }

    /** Stops the rotation for good and keeps the page now on. */
    public void cancelBanner() {
        cancelled = true;
        removeCallbacks(switchTask);
    }

    private void restart() {
        removeCallbacks(switchTask);
        if (!cancelled && isAttachedToWindow()) {
            postDelayed(switchTask, SWITCH_TIME);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (current >= pageCount()) {
            current = 0;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return indexOfChild(child) == current && super.drawChild(canvas, child, drawingTime);
    }
}
