/*
 * A frame whose first child is a banner sized from what the other children leave of the screen
 * height, capped so it is never taller than it is wide. When the cap applies, the other children
 * are re-measured to fill the rest of the screen height exactly.
 */
package com.yunos.tvtaobao.zhuanti.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DetailResizeLayout extends FrameLayout {

    public DetailResizeLayout(Context context) {
        super(context);
    }

    public DetailResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View firstView = this.getChildAt(0);
        if (firstView != null) {
            int maxedHei = 0;
            // The loop starts at 1, so only the children after the banner count; their sizes come
            // from the super.onMeasure pass above.
            for (int i = 1; i < this.getChildCount(); i++) {
                View view = this.getChildAt(i);
                maxedHei = Math.max(view.getMeasuredHeight(), maxedHei);
            }
            int screenHei = this.getContext().getResources().getDisplayMetrics().heightPixels;
            int bannerWid = MeasureSpec.getSize(widthMeasureSpec);
            int bannerHei = screenHei - maxedHei;
            // Example: a screen height of 1080, width 720 and tallest other child 200 give 880,
            // which is capped to 720, and the others are measured at 720×360. With a tallest child
            // of 500, the banner stays at 720×580.
            if (bannerHei > bannerWid) {
                bannerHei = bannerWid;
                for (int i = 1; i < this.getChildCount(); i++) {
                    View view = this.getChildAt(i);
                    view.measure(MeasureSpec.makeMeasureSpec(bannerWid, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(screenHei - bannerWid, MeasureSpec.EXACTLY));
                }
            }
            firstView.measure(MeasureSpec.makeMeasureSpec(bannerWid, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bannerHei, MeasureSpec.EXACTLY));
        }

    }
}
