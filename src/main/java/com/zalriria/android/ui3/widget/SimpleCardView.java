/*
 * Clips everything the layout draws, its background and its children alike, to a rounded rectangle
 * with one corner radius, rebuilding the clip path from the current size on each draw pass.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * A card container: its background and children are clipped to rounded corners.
 */
public class SimpleCardView extends FrameLayout {
    private float radius;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public SimpleCardView(Context context) {
        super(context);
        // Without this, a layout with no background may have draw skipped so that only its
        // children are drawn, which would bypass the clip set up in draw.
        setWillNotDraw(false);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
