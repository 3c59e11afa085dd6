/*
 * Draws a focus frame as a rounded-rectangle outline for the focus framework's DrawListener.
 * setRect stores the focused rectangle, grown by the padding on every side, and draw strokes it
 * with the given colour, width and corner radius. The lifecycle, visibility and alpha callbacks do
 * nothing, and isDynamicFocus reports false. draw needs setRect to have run first, since the
 * rectangle starts null.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.yunos.tvtaobao.tvsdk.widget.focus.listener.DrawListener;

/**
 * 圆角描边焦点框
 */
public class StrokeFocusDrawable implements DrawListener {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect;
    private int mPadding = 0;
    private int mRadius = 0;

    public StrokeFocusDrawable(int strokeColor, float width, int radius, int padding) {
        mPaint.setColor(strokeColor);
        mPaint.setStrokeWidth(width);
        mPaint.setStyle(Paint.Style.STROKE);
        mRadius = radius;
        mPadding = padding;
    }

    @Override
    public boolean isDynamicFocus() {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setRect(Rect rect) {
        if (mPadding > 0) {
            // With padding 4, a rect of (10, 10, 110, 60) becomes (6, 6, 114, 64).
            mRect = new RectF(rect.left - mPadding, rect.top - mPadding,
                    rect.right + mPadding, rect.bottom + mPadding);
        } else {
            mRect = new RectF(rect);
        }
    }

    @Override
    public void setRadius(int radius) {
        // A radius from the focus framework replaces the one passed to the constructor.
        mRadius = radius;
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }
}
