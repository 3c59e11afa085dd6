/*
 * Passes selection changes to an optional listener and, on every scroll step and focus change,
 * invalidates the nearest FocusPositionManager above it, so the manager redraws its frame at the
 * selected item's new place. When canDraw is on and it has focus, it paints the selected item's
 * before and after drawings around its children, and the manager then leaves them out.
 */
package com.yunos.tvtaobao.tvsdk.widget.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.yunos.tvtaobao.tvsdk.widget.AbsGallery;
import com.yunos.tvtaobao.tvsdk.widget.focus.listener.ItemListener;
import com.yunos.tvtaobao.tvsdk.widget.focus.listener.ItemSelectedListener;

/**
 * A gallery inside a FocusPositionManager: while it has focus, the manager's frame sits on its
 * selected item and follows it as it scrolls. With canDraw the gallery itself paints the selected
 * item's extra focus drawing (ItemListener.drawBeforeFocus/drawAfterFocus) while focused;
 * otherwise the manager does.
 */
public class FocusGallery extends AbsGallery {
    private boolean canDraw = true;
    private ItemSelectedListener itemSelectedListener;

    public FocusGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
        invalidate();
    }

    public boolean canDraw() {
        return canDraw;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    protected void onItemSelected(View view, int position, boolean isSelected, View oldView) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(view, position, isSelected, oldView);
        }
    }

    @Override
    protected void onScrollChanged() {
        super.onScrollChanged();
        // Walks up the parents to the first FocusPositionManager; if there is none, only the
        // gallery itself redraws.
        for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof FocusPositionManager) {
                ((View) p).invalidate();
                break;
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining or losing focus changes whether the frame and item drawings show, so both views
        // must redraw.
        onScrollChanged();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View selected = getSelectedView();
        // The before drawing goes under the children and the after drawing over them.
        boolean drawItem = canDraw && hasFocus() && selected instanceof ItemListener;
        if (drawItem) {
            drawAt(canvas, selected, true);
        }
        super.dispatchDraw(canvas);
        if (drawItem) {
            drawAt(canvas, selected, false);
        }
    }

    private static void drawAt(Canvas canvas, View item, boolean before) {
        int save = canvas.save();
        // Moves the origin to the item's left and top so the item draws in its own coordinates.
        canvas.translate(item.getLeft(), item.getTop());
        if (before) {
            ((ItemListener) item).drawBeforeFocus(canvas);
        } else {
            ((ItemListener) item).drawAfterFocus(canvas);
        }
        // Restores to the saved count so the translation does not leak into later drawing.
        canvas.restoreToCount(save);
    }
}
