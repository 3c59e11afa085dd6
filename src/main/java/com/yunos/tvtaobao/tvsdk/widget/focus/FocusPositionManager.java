/*
 * Starts the selector while focus is inside the manager and stops it when focus leaves, through a
 * global focus listener held only while attached. After drawing its children it finds the focused
 * view, uses the selected item instead when that view is an adapter view, builds the frame rect in
 * the item's coordinates and shifts it into its own. The selector then paints it, with the item's
 * before and after drawings around it unless a FocusGallery with canDraw paints them itself. It
 * keeps redrawing each animation frame while the selector is dynamic or the item is not finished.
 */
package com.yunos.tvtaobao.tvsdk.widget.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.yunos.tvtaobao.tvsdk.widget.AdapterView;
import com.yunos.tvtaobao.tvsdk.widget.focus.listener.DrawListener;
import com.yunos.tvtaobao.tvsdk.widget.focus.listener.ItemListener;
import com.yunos.tvtaobao.tvsdk.widget.focus.params.FocusRectParams;

/**
 * The root of a focus area. Over its children it draws the selector at the focused view: at the
 * selected item when the focused view is an adapter view, at the rect an ItemListener gives
 * (grown by its manual padding, scaled with it when it scales), else at the view's bounds.
 */
public class FocusPositionManager extends FrameLayout {
    private DrawListener selector;
    /**
     * True between a start and its matching stop, so the two calls stay paired.
     */
    private boolean selectorStarted;

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    updateSelectorRunning();
                    invalidate();
                }
            };

    public FocusPositionManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setSelector(DrawListener selector) {
        // The old selector is stopped only if it was running; the new one starts at once when
        // focus is already inside.
        if (this.selector != null && selectorStarted) {
            this.selector.stop();
        }
        this.selector = selector;
        selectorStarted = false;
        updateSelectorRunning();
        invalidate();
    }

    /** Moves the focus to target, a view inside this manager. */
    public boolean requestFocus(View target, int direction) {
        // Invalidates so the frame is redrawn at the new focus.
        boolean taken = target.requestFocus(direction);
        invalidate();
        return taken;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        super.onDetachedFromWindow();
    }

    private void updateSelectorRunning() {
        if (selector == null) {
            return;
        }
        // True when this view or any descendant holds focus.
        boolean run = hasFocus();
        if (run && !selectorStarted) {
            selector.start();
        } else if (!run && selectorStarted) {
            selector.stop();
        }
        selectorStarted = run;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View focused = findFocus();
        // No frame without a selector, without focus inside, or when the manager itself holds
        // focus.
        if (selector == null || focused == null || focused == this) {
            return;
        }
        View item = focused;
        // An adapter view with no selected item keeps the frame on the adapter view itself.
        if (focused instanceof AdapterView && ((AdapterView<?>) focused).getSelectedView() != null) {
            item = ((AdapterView<?>) focused).getSelectedView();
        }
        // By default the frame covers the item's own bounds in its coordinates.
        Rect rect = new Rect(0, 0, item.getWidth(), item.getHeight());
        ItemListener itemListener = item instanceof ItemListener ? (ItemListener) item : null;
        if (itemListener != null) {
            FocusRectParams params = itemListener.getFocusParams();
            // A focus rect from the item replaces the bounds; when the item scales, the rect is
            // scaled about the pivot.
            if (params != null && params.focusRect() != null) {
                rect.set(params.focusRect());
                if (itemListener.isScale()) {
                    scale(rect, item, params);
                }
            }
            // Padding grows each side: rect 0,0,100,50 with 10 on every side becomes
            // -10,-10,110,60.
            Rect padding = itemListener.getManualPadding();
            if (padding != null) {
                rect.set(rect.left - padding.left, rect.top - padding.top,
                        rect.right + padding.right, rect.bottom + padding.bottom);
            }
        }
        Rect origin = new Rect();
        // Maps the item's origin through each parent, including their scroll, into this manager's
        // coordinates.
        offsetDescendantRectToMyCoords(item, origin);
        rect.offset(origin.left, origin.top);

        // The item drawings come from here unless the focused view is a FocusGallery that paints
        // them itself, so they are drawn once.
        boolean drawItem = itemListener != null
                && !(focused instanceof FocusGallery && ((FocusGallery) focused).canDraw());
        if (drawItem) {
            int save = canvas.save();
            canvas.translate(origin.left, origin.top);
            itemListener.drawBeforeFocus(canvas);
            canvas.restoreToCount(save);
        }
        // Visibility and alpha are set on every draw, so the frame shows fully opaque whenever it
        // is drawn.
        selector.setRect(rect);
        selector.setVisible(true);
        selector.setAlpha(1f);
        selector.draw(canvas);
        if (drawItem) {
            int save = canvas.save();
            canvas.translate(origin.left, origin.top);
            itemListener.drawAfterFocus(canvas);
            canvas.restoreToCount(save);
        }
        // Schedules another draw on the next animation frame to keep the frame or item moving.
        if (selector.isDynamicFocus() || (itemListener != null && !itemListener.isFinished())) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Scales each edge about a pivot taken from the unscaled size: width 200 with coefX 0.5 puts
     * the pivot at 100, and at scale 1.2 edge 0 moves to 100 + (0 - 100) * 1.2 = -20 and edge 200
     * to 220.
     */
    private static void scale(Rect rect, View item, FocusRectParams params) {
        float px = params.coefX() * item.getWidth();
        float py = params.coefY() * item.getHeight();
        float sx = item.getScaleX();
        float sy = item.getScaleY();
        rect.set(Math.round(px + (rect.left - px) * sx), Math.round(py + (rect.top - py) * sy),
                Math.round(px + (rect.right - px) * sx), Math.round(py + (rect.bottom - py) * sy));
    }
}
