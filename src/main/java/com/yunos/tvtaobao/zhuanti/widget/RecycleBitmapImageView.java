/*
 * An ImageView whose drawing swallows any exception from the normal image draw and logs a warning,
 * so a recycled bitmap does not crash the draw pass.
 */
package com.yunos.tvtaobao.zhuanti.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zhiping.dev.android.logger.ZpLogger;

public class RecycleBitmapImageView extends ImageView {
    private String TAG = "RecycleBitmapImageView";

    public RecycleBitmapImageView(Context context) {
        super(context);
    }

    public RecycleBitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleBitmapImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void recycleDrawableBitmap() {
    }

    private boolean isRecycled = false;

    @Override
    protected void onDraw(Canvas canvas) {
        // While the flag is true nothing is drawn; otherwise a failed draw only logs, and that
        // frame's image is skipped.
        if (!isRecycled) {
            try{
                super.onDraw(canvas);
            } catch (Exception e){
                ZpLogger.w(TAG, "the imageView drawable bitmap is recycled");
            }
        }
    }
}
