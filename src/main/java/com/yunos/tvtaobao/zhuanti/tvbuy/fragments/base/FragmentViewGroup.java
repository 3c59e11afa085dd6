/*
 * Holds a fragment's views in two stacked full-height frames, a content frame and a preview frame,
 * docked left or right at a width set by the InnerDirectAction, and hands key events to that
 * action first. Key events flow in order: the action's dispatchKeyEvent may claim the event; an
 * unclaimed BACK key is consumed here and on key-up may be vetoed by an optional
 * OnBackPressListener before the action's dispatchBackPress(true) runs; any other key falls
 * through to normal FrameLayout dispatch. After destroy() the action is gone, so BACK is still
 * swallowed but triggers nothing.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.tvbuy.listener.OnBackPressListener;
import com.zhiping.dev.android.logger.ZpLogger;

/**
 * 用于容纳Fragment View视图的父布局
 * 功能包括:
 * 1、将按键事件发送到Fragment处理
 */
public class FragmentViewGroup extends FrameLayout {
    private final static String TAG = FragmentViewGroup.class.getName();
    private InnerDirectAction mAction;
    private final Context mContext;
    private FrameLayout contentGroup;
    private FrameLayout preView;
    private LayoutParams layoutParams;
    private OnBackPressListener onBackPressListener;

    public static FragmentViewGroup newInstance(Context activity, InnerDirectAction action) {
        FragmentViewGroup group = new FragmentViewGroup(activity, action);
        return group;
    }

    public FragmentViewGroup(Context context, InnerDirectAction action) {
        super(context, null);
        // Uses the instance's hash code as its view id, so the group gets an id without a layout
        // resource.
        this.setId(this.hashCode());
        mAction = action;
        mContext = context;
        init();
    }

    public void init() {
        // With a null context or action the children are never built, so getContentGroup and
        // getPreView return null.
        if (mContext == null || mAction == null) {
            return;
        }
        contentGroup = new FrameLayout(mContext);
        preView = new FrameLayout(mContext);
        // One params object is shared by both children, so they overlap exactly: display width
        // from the action, full height, same gravity.
        layoutParams = new LayoutParams(mAction.getDisplayPixel(), LayoutParams.MATCH_PARENT);
        if (mAction.isVerticalGravityRight()) {
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.gravity = Gravity.LEFT;
        }
        contentGroup.setLayoutParams(layoutParams);
        preView.setLayoutParams(layoutParams);
        addView(contentGroup, layoutParams);
        // preView is added last, so it draws above the content layout.
        addView(preView, layoutParams);
        // Padding is set on the outer group, so it insets both children alike.
        setPadding(mAction.getVerticalLeftPadding(), mAction.getVerticalTopPadding(),
                mAction.getVerticalRightPadding(), mAction.getVerticalBottomPadding());
    }

    /**
     * Only sets the resource when no background exists yet; clearContentBackground removes it so a
     * later call applies it again.
     */
    public void setContentBackground() {
        if (contentGroup.getBackground() == null && mAction != null) {
            contentGroup.setBackgroundResource(mAction.getVerticalBackground());
        }
    }

    public void clearContentBackground() {
        // setBackground exists from API 16; older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentGroup.setBackground(null);
        } else {
            contentGroup.setBackgroundDrawable(null);
        }
    }

    public void destroy() {
        mAction = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandle;
        if (mAction != null && mAction.dispatchKeyEvent(event)) {
            ZpLogger.v(TAG, "mAction.dispatchKeyEvent");
            isHandle = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_UP acts, yet isHandle is true for ACTION_DOWN too, so neither half of
            // BACK reaches super.dispatchKeyEvent.
            if (mAction != null && event.getAction() == KeyEvent.ACTION_UP) {
                ZpLogger.v(TAG, "event.getAction = KeyEvent.Action_UP");
                if (onBackPressListener != null) {
                    // A listener returning true claims the back press; false lets the action
                    // handle it as if no listener were set.
                    if (!onBackPressListener.onBackPress()) {
                        mAction.dispatchBackPress(true);
                    }
                } else {
                    mAction.dispatchBackPress(true);
                }
            }

            isHandle = true;
        } else {
            isHandle = super.dispatchKeyEvent(event);
        }
        return isHandle;
    }

    public FrameLayout getContentGroup() {
        return this.contentGroup;
    }

    public FrameLayout getPreView() {
        return this.preView;
    }

    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }
}
