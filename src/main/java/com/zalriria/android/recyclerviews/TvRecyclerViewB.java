/*
 * Extends RecyclerView's D-pad focus handling. focusSearch keeps focus on the current view when a
 * vertical move would leave the list. onRequestFocusInDescendants picks which item gets focus on
 * entry, and requestChildFocus records the focused adapter position that entry later uses.
 * requestChildFocus and onScrolled both feed checkLoadMore, which calls the listener whenever the
 * given position is near the end of the adapter. It does so on every such focus change or scroll,
 * not once.
 */
package com.zalriria.android.recyclerviews;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView for D-pad use that asks for more items when focus or scrolling comes within
 * loadMoreBeforehandCount items of the end, keeps vertical focus inside unless allowed out, and on
 * taking focus goes to the first item or back to the item focused last.
 */
public class TvRecyclerViewB extends RecyclerView {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private boolean canFocusOutVertical;
    /**
     * When true, entering the list always focuses adapter position 0; when false, it focuses
     * lastFocusedPosition.
     */
    private boolean isFirstChildFocus = true;
    private boolean enableLoadMore;
    private int loadMoreBeforehandCount;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Holds NO_POSITION until an item has been focused; with that value findViewByPosition finds
     * nothing and the default focus search is used.
     */
    private int lastFocusedPosition = NO_POSITION;

    public TvRecyclerViewB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanFocusOutVertical(boolean canFocusOutVertical) {
        this.canFocusOutVertical = canFocusOutVertical;
    }

    public void setIsFirstChildFocus(boolean isFirstChildFocus) {
        this.isFirstChildFocus = isFirstChildFocus;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadMoreBeforehandCount(int count) {
        this.loadMoreBeforehandCount = count;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        boolean vertical = direction == View.FOCUS_UP || direction == View.FOCUS_DOWN;
        // A null result means there is no view in that direction; returning the focused view stops
        // focus from leaving the list up or down. Left and right moves pass through unchanged.
        if (vertical && !canFocusOutVertical && (next == null || !isDescendant(next))) {
            return focused;
        }
        return next;
    }

    private boolean isDescendant(View view) {
        // Walks up the parent chain and stops at the root, whose parent is not a View.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        LayoutManager lm = getLayoutManager();
        if (lm != null) {
            // Only a laid-out item can be found, so a target scrolled off screen falls back to the
            // default behaviour.
            View target = lm.findViewByPosition(isFirstChildFocus ? 0 : lastFocusedPosition);
            if (target != null && target.requestFocus(direction)) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // child is this list's direct child that holds the focused view, so its adapter position
        // is the focused item's.
        lastFocusedPosition = getChildAdapterPosition(child);
        checkLoadMore(lastFocusedPosition);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (getLayoutManager() instanceof LinearLayoutManager) {
            // Only LinearLayoutManager and its subclasses, GridLayoutManager among them, report a
            // last visible position here.
            checkLoadMore(((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition());
        }
    }

    private void checkLoadMore(int position) {
        Adapter adapter = getAdapter();
        if (!enableLoadMore || onLoadMoreListener == null || adapter == null || position == NO_POSITION) {
            return;
        }
        // With 20 items and a count of 3 the threshold is 16, so positions 16 to 19 trigger
        // loading; a count of 0 triggers only at the last item.
        if (position >= adapter.getItemCount() - 1 - loadMoreBeforehandCount) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
