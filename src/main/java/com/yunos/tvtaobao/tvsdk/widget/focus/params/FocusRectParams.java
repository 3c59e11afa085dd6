package com.yunos.tvtaobao.tvsdk.widget.focus.params;

import android.graphics.Rect;

/**
 * Where an item's focus frame goes: a rect in the item's coordinates and the scale pivot given as
 * fractions of the item's width and height.
 */
public class FocusRectParams {
    private final Rect rect;
    private final float coefX;
    private final float coefY;

    public FocusRectParams(Rect rect, float coefX, float coefY) {
        this.rect = rect;
        this.coefX = coefX;
        this.coefY = coefY;
    }

    public Rect focusRect() {
        return rect;
    }

    public float coefX() {
        return coefX;
    }

    public float coefY() {
        return coefY;
    }
}
