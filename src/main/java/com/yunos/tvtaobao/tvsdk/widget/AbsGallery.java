/*
 * Keeps one child view per adapter position, lays them out left to right from the left padding,
 * and tracks a selected index that keys and setSelection move. A selection change derives a scroll
 * target from the selected child's left edge. A plain select scrolls at once, while a key move
 * posts a runnable that covers the distance over a set number of frames. The data observer rebinds
 * the children whenever the adapter reports a change. Layout and the frame runnable share
 * scrollTarget and framesLeft, so a layout pass refreshes the target without cutting a running
 * animation short.
 */
package com.yunos.tvtaobao.tvsdk.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of adapter items, focusable as a whole: Left and Right move the selection and
 * scroll the selected item to the start of the row; OK clicks the selected item. The scroll moves
 * in frames, each at most the fling step.
 */
public abstract class AbsGallery extends AdapterView<Adapter> {
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Delay in milliseconds between scroll frames, close to one frame at 60 frames per second.
     */
    private static final int FRAME_TIME = 16;

    private Adapter adapter;
    /**
     * Child views indexed by adapter position, so entry i is the child bound to position i.
     */
    private final List<View> itemViews = new ArrayList<>();
    /**
     * Index into itemViews; after a fill it is INVALID_POSITION only when there are no items.
     */
    private int selected = INVALID_POSITION;
    /**
     * Frames an animated select spreads its scroll over; the setter keeps this at least 1.
     */
    private int flingScrollFrameCount = 10;
    /**
     * Largest distance in pixels of one frame; with the default value a step is never capped.
     */
    private float flingScrollMaxStep = Float.MAX_VALUE;
    /**
     * Scroll x at which the selected child's left edge meets the left padding.
     */
    private int scrollTarget;
    /**
     * Frames left in the current animated scroll; 0 means none is running, which lets onLayout
     * snap the scroll.
     */
    private int framesLeft;

    /**
     * Both a change and an invalidation rebind every position through fillItems.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // Each frame divides the distance still left by the frames still left, so from 300 px
            // over 10 frames the first step is 30, the next 270 / 9 = 30, and so on.
            int remaining = scrollTarget - getScrollX();
            // The final scrollTo lands exactly on the target, absorbing rounding and any distance
            // the cap left over: with a cap of 20, 300 px over 10 frames covers 200, then this
            // jumps the last 100.
            if (remaining == 0 || framesLeft <= 0) {
                framesLeft = 0;
                scrollTo(scrollTarget, 0);
                onScrollChanged();
                return;
            }
            float step = (float) remaining / framesLeft;
            // Keeps the step's sign but caps its size at flingScrollMaxStep.
            step = Math.signum(step) * Math.min(Math.abs(step), flingScrollMaxStep);
            scrollBy(Math.round(step), 0);
            framesLeft--;
            onScrollChanged();
            // Posts itself again until the check above ends the run.
            postDelayed(this, FRAME_TIME);
        }
    };

    /**
     * The gallery takes focus itself and keeps it from its children, so key events reach onKeyDown
     * and no child becomes the focused view.
     */
    public AbsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setFlingScrollFrameCount(int count) {
        // Values below 1 become 1, so an animated select runs at least one frame step.
        flingScrollFrameCount = Math.max(1, count);
    }

    public void setFlingScrollMaxStep(float maxStep) {
        flingScrollMaxStep = maxStep;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Drops every child of the old adapter and the selection; fillItems then selects position
        // 0 if the new adapter has items.
        removeAllViewsInLayout();
        itemViews.clear();
        selected = INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillItems();
    }

    /**
     * Binds each position, passing the current child as the view to reuse; only a different
     * returned view replaces the child at that index. Children past the new count are then removed
     * and the selection is clamped, without calling onItemSelected or scrolling.
     */
    private void fillItems() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < itemViews.size() ? itemViews.get(i) : null;
            View view = adapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                // Params of another class are converted: none gives wrap-content width and
                // match-parent height, others keep their width and height.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                addViewInLayout(view, i, checkLayoutParams(lp) ? lp
                        : lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp), true);
                if (i < itemViews.size()) {
                    itemViews.set(i, view);
                } else {
                    itemViews.add(view);
                }
            }
        }
        // Trims from the end so the list and the child indices stay in step.
        while (itemViews.size() > count) {
            removeViewInLayout(itemViews.remove(itemViews.size() - 1));
        }
        // A selection of 7 after the count drops to 5 becomes 4; a count of 0 makes it -1; going
        // from empty to filled selects 0.
        if (selected >= count) {
            selected = count - 1;
        }
        if (selected < 0 && count > 0) {
            selected = 0;
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // Null while nothing is selected or the index lies past the children.
        return selected >= 0 && selected < itemViews.size() ? itemViews.get(selected) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return selected;
    }

    @Override
    public void setSelection(int position) {
        select(position, false);
    }

    /** Selects an item; animated moves scroll in frames, others jump. */
    protected void select(int position, boolean animate) {
        // Out-of-range positions are ignored, leaving the selection and scroll as they were.
        if (position < 0 || position >= itemViews.size()) {
            return;
        }
        View oldView = getSelectedView();
        int oldPosition = selected;
        selected = position;
        View newView = getSelectedView();
        // Taken from the child's current left; before the first layout this can be stale, and
        // onLayout recomputes it.
        scrollTarget = newView.getLeft() - getPaddingLeft();
        // Cancels any running animation so two runnables never step the scroll at once.
        removeCallbacks(scrollStep);
        framesLeft = 0;
        if (animate) {
            framesLeft = flingScrollFrameCount;
            post(scrollStep);
        } else if (newView.getWidth() > 0 || !isLayoutRequested()) {
            // Runs only when the child has been laid out or no layout is pending; otherwise
            // onLayout scrolls once positions are known.
            scrollTo(scrollTarget, 0);
        }
        // The old item hears isSelected false only when the position really changed; selecting the
        // same item again sends just the true call.
        if (oldView != null && oldPosition != position) {
            onItemSelected(oldView, oldPosition, false, newView);
        }
        onItemSelected(newView, position, true, oldView);
        onScrollChanged();
    }

    /** Called for each selection change. */
    protected abstract void onItemSelected(View view, int position, boolean isSelected, View oldView);

    /** Called as the row scrolls, so whoever draws the selection can follow it. */
    protected void onScrollChanged() {
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // At the first item the key is not consumed and passes on to the default handling.
                if (selected > 0) {
                    select(selected - 1, true);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // At the last item, or with nothing selected, the key passes on to the default
                // handling.
                if (selected >= 0 && selected < itemViews.size() - 1) {
                    select(selected + 1, true);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                View view = getSelectedView();
                if (view != null) {
                    // Reports the click with the adapter's id for the position; whether anything
                    // happens depends on the click listener.
                    performItemClick(view, selected, adapter.getItemId(selected));
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height come from the specs as given; each child is measured against the inner
        // box, and with a non-exact height the gallery wraps the tallest child plus vertical
        // padding.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int maxChildH = 0;
        for (View child : itemViews) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(childSpec(lp.width, innerW, MeasureSpec.getMode(widthMeasureSpec)),
                    childSpec(lp.height, innerH, MeasureSpec.getMode(heightMeasureSpec)));
            maxChildH = Math.max(maxChildH, child.getMeasuredHeight());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = maxChildH + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    /**
     * A fixed size is exact; match-parent fills the space only when the parent size is exact;
     * anything else is capped at the space, so wrap-content with 600 available gives AT_MOST 600.
     */
    private static int childSpec(int size, int available, int parentMode) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT && parentMode == MeasureSpec.EXACTLY) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (View child : itemViews) {
            // Children sit side by side with no gap, so with widths 200 and 200 the third child
            // starts at paddingLeft + 400.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        View view = getSelectedView();
        if (view != null) {
            scrollTarget = view.getLeft() - getPaddingLeft();
            // During an animation the runnable owns the scroll; layout only refreshes its target.
            if (framesLeft <= 0) {
                scrollTo(scrollTarget, 0);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }
}
