package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to rounded corners: one radius for every corner (setRadius) or one pair of
 * radii per corner (setCorners); the latest call wins. DrawWay.normal clips the whole view.
 */
public class RoundImageView extends ImageView {
    public enum DrawWay {
        normal
    }

    private DrawWay drawWay = DrawWay.normal;
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawWay(DrawWay drawWay) {
        this.drawWay = drawWay;
        invalidate();
    }

    public void setRadius(float radius) {
        java.util.Arrays.fill(radii, radius);
        invalidate();
    }

    /** Eight values, x and y for each corner: top-left, top-right, bottom-right, bottom-left. */
    public void setCorners(float[] corners) {
        System.arraycopy(corners, 0, radii, 0, radii.length);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawWay == DrawWay.normal) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
