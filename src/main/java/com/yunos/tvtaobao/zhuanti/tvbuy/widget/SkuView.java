/*
 * Lays its children out in one horizontal row, each at its measured width and centred vertically,
 * with itemSpace between them. It scrolls itself through scrollX to bring the selected child into
 * view. The selection is one index field. setSelect sets it silently and scrolls without animation
 * on a later pass. Left and Right skip disabled children, deselect and report the old child, then
 * select, scroll with animation and report the new one. OK calls performClick on the selected
 * child. With nothing selected, OK falls through to the default handling.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One focusable row of choices (its non-focusable children), wider than the view if need be. Left
 * and Right move the selection to the next enabled child, scroll it into view and report it; OK
 * clicks the selected child, which carries the click listener.
 */
public class SkuView extends ViewGroup {
    public interface OnSelectedItemListener {
        void onSelectedItemListener(int position, View itemView, boolean selected);
    }

    private int referenceDistance;
    private int itemSpace;
    private int scrollDuration = 300;
    /**
     * -1 means nothing is selected. The index can run past the end if children are removed, which
     * is why each use checks the bounds first.
     */
    private int selected = -1;
    private OnSelectedItemListener onSelectedItemListener;
    /**
     * Kept so that a new scroll can cancel one still running.
     */
    private ValueAnimator scrollAnimator;

    public SkuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The space kept before the selected child when it is scrolled into view. */
    public void setReferenceDistance(int distance) {
        referenceDistance = distance;
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
    }

    public void setScrollDuration(int ms) {
        scrollDuration = ms;
    }

    public void setOnSelectedItemListener(OnSelectedItemListener listener) {
        onSelectedItemListener = listener;
    }

    /** Marks a child selected without reporting it; an index out of range selects nothing. */
    public void setSelect(int index) {
        // For example, with 3 children, index 3 or -2 both give -1, and every child is then
        // deselected.
        selected = index >= 0 && index < getChildCount() ? index : -1;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
        }
        if (selected >= 0) {
            // Deferred with post, so the scroll reads child positions later rather than during
            // this call, when they may not be laid out yet.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToChild(selected, false);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return move(-1);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return move(1);
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // With no valid selection, OK is not consumed here.
                if (selected >= 0 && selected < getChildCount()) {
                    getChildAt(selected).performClick();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean move(int step) {
        // With no selection, Right starts before the first child and Left after the last one. With
        // 4 children, Left tries index 3 first.
        int start = selected < 0 ? (step > 0 ? -1 : getChildCount()) : selected;
        // Disabled children are stepped over. Starting from 1 with child 2 disabled, Right selects
        // 3. Running off either end selects nothing new.
        for (int i = start + step; i >= 0 && i < getChildCount(); i += step) {
            if (getChildAt(i).isEnabled()) {
                int old = selected;
                selected = i;
                // The old child is deselected and reported false before the new one is reported
                // true.
                if (old >= 0 && old < getChildCount()) {
                    getChildAt(old).setSelected(false);
                    report(old, false);
                }
                getChildAt(i).setSelected(true);
                scrollToChild(i, true);
                report(i, true);
                return true;
            }
        }
        // Nothing further that way: the key is still taken, so focus stays on the row.
        return true;
    }

    private void report(int index, boolean isSelected) {
        if (onSelectedItemListener != null) {
            onSelectedItemListener.onSelectedItemListener(index, getChildAt(index), isSelected);
        }
    }

    private void scrollToChild(int index, boolean animate) {
        View child = getChildAt(index);
        // The width that can show children, inside the padding.
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        // The right edge of the scrollable content, which is the last child's right side plus the
        // right padding.
        int contentRight = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() + getPaddingRight() : 0;
        int target = getScrollX();
        // Scrolls left when the child, with referenceDistance of room, starts before the visible
        // area. For example, with paddingLeft 20, referenceDistance 40, scrollX 0 and child left
        // 30, the target is 30-40-20 = -30, which is later clamped to 0.
        if (child.getLeft() - referenceDistance < target + getPaddingLeft()) {
            target = child.getLeft() - referenceDistance - getPaddingLeft();
        } else if (child.getRight() > target + getPaddingLeft() + visible) {
            target = child.getRight() - visible - getPaddingLeft();
        }
        // Keeps the scroll between 0 and the content's overflow. With contentRight 700 and width
        // 400, the largest target is 300; content narrower than the view never scrolls.
        target = Math.max(0, Math.min(target, Math.max(0, contentRight - getWidth())));
        // Stops any running animation so two animations never drive scrollX at the same time.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // A zero or negative duration also jumps straight to the target.
        if (!animate || scrollDuration <= 0) {
            scrollTo(target, 0);
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollX(), target);
        scrollAnimator.setDuration(scrollDuration);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        scrollAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int maxH = 0;
        int totalW = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed child height is used exactly. MATCH_PARENT under an exact parent gets the
            // inner height exactly. Anything else is capped at the inner height, or left unbounded
            // when the parent is unspecified.
            int hSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : lp.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(innerH, heightMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
            // Widths are never squeezed, so the row can grow wider than the view and the rest is
            // reached by scrolling.
            int wSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(wSpec, hSpec);
            maxH = Math.max(maxH, child.getMeasuredHeight());
            // itemSpace is counted only between children. Three children 100 wide with space 10
            // and no padding need 320.
            totalW += child.getMeasuredWidth() + (i > 0 ? itemSpace : 0);
        }
        // resolveSize may cut this to the parent's limit; onLayout still places every child at its
        // full width.
        int width = resolveSize(totalW, widthMeasureSpec);
        // An exact height is kept as given; otherwise the tallest child plus padding is used,
        // within the parent's limit.
        if (heightMode != MeasureSpec.EXACTLY) {
            height = resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int innerH = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Centres each child in the inner height. With innerH 60 and a child 40 tall, the top
            // is paddingTop + 10. A taller child gets a negative offset.
            int top = getPaddingTop() + (innerH - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // Advances by the same width and space that onMeasure added up, so the layout matches
            // the measured total.
            left += child.getMeasuredWidth() + itemSpace;
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Any non-null LayoutParams is accepted, since only width and height are read.
        return p != null;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params wrap their width and fill the row's height.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
