package com.yunos.tvtaobao.tvsdk.widget.focus.listener;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.yunos.tvtaobao.tvsdk.widget.focus.params.FocusRectParams;

/**
 * A view that tells FocusPositionManager where its focus frame goes and what it draws with it.
 */
public interface ItemListener {
    /** True when the item is drawn scaled; the frame then follows the item's scale. */
    boolean isScale();

    /** The frame rect in the item's own coordinates, with the scale pivot as fractions. */
    FocusRectParams getFocusParams();

    int getItemWidth();

    int getItemHeight();

    /** Drawn under the frame, in the item's coordinates. */
    void drawBeforeFocus(Canvas canvas);

    /** Drawn over the frame, in the item's coordinates. */
    void drawAfterFocus(Canvas canvas);

    /** Extra space around the frame per side, or null for none. */
    Rect getManualPadding();

    /** False while the item still animates; the manager keeps redrawing until it is true. */
    boolean isFinished();
}
