package com.yunos.tvtaobao.tvsdk.widget.focus.listener;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Paints the focus frame. FocusPositionManager sets the rect (in its own coordinates), the
 * visibility and the alpha, then calls draw.
 */
public interface DrawListener {
    /** True when the frame animates by itself and needs redrawing between start and stop. */
    boolean isDynamicFocus();

    void start();

    void stop();

    void setRect(Rect rect);

    void setRadius(int radius);

    void setVisible(boolean visible);

    void setAlpha(float alpha);

    void draw(Canvas canvas);
}
