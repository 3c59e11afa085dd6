/*
 * Keeps an ordered stack of ContentFragments inside one FragmentViewGroup, shown either in a
 * supplied root view or, when none is set, in an InnerDialog. Its FragmentTransfer pushes and
 * removes fragments and drives their lifecycle calls. It tags each fragment view with its fragment
 * and saves or restores view state in one shared SparseArray. switchToShow chooses pushes and
 * removals by LaunchMode, comparing fragments by simple class name. Loading, tip and overlay views
 * live in the group's preview layer and are shown or hidden through a main-looper Handler;
 * disappear tears the screen down, and destroy drops the context and pending posts.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.LoadingView;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.VTipViewLayout;
import com.zhiping.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Content fragmentManager
 */
public class FragmentManager {

    private static final String TAG = "FragmentManager";

    private Context context;
    private ViewGroup rootView;
    private ContentFragment currentShowContentFragment;
    private List<ContentFragment> contentFragments = new ArrayList<ContentFragment>();
    private FragmentViewGroup fragmentViewGroup;
    private InnerDialog innerDialog;
    private LoadingView loadingView;
    /**
     * Static, so the orientation set through any instance applies to every LoadingView created
     * afterwards.
     */
    private static boolean horizontal;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private InnerDirectAction action;

    public FragmentManager(Context context, InnerDirectAction action) {
        this.context = context;
        this.action = action;
    }

    private FragmentTransfer tvFragmentTransaction = new FragmentTransfer() {

        // One state map for all fragments: state saved when a view is removed is restored into the
        // next view added, matched by view ids.
        private SparseArray<Parcelable> sparseArray = new SparseArray<>();

        @Override
        public FragmentTransfer add(boolean isNeedHideWhenStop, ContentFragment fragment) {

            // The covered fragment is paused and stopped and, if isNeedHideWhenStop is true,
            // hidden by its onStop; its view stays in the content group.
            if (currentShowContentFragment != null) {
                currentShowContentFragment.setNeedHideWhenStop(isNeedHideWhenStop);
                currentShowContentFragment.onPause();
                currentShowContentFragment.onStop();
            }
            fragment.onCreate(null);
            fragment.onStart();
            View current = fragment.onCreateView(LayoutInflater.from(context), fragmentViewGroup.getContentGroup(), null);

            if (current == null) {
                throw new RuntimeException(" fragment.onCreateView() return null");
            }
            // The id is the hash of the simple class name, so instances of the same class share an
            // id and can restore the state saved from an earlier one.
            int identityId = fragment.getClass().getSimpleName().hashCode();
            current.setId(identityId);
            // remove finds this view again by comparing the tag with the fragment by reference.
            current.setTag(fragment);
            current.restoreHierarchyState(sparseArray);
            fragmentViewGroup.getContentGroup().addView(current, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentFragments.add(fragment);
            // Called only after the view is attached, because onViewCreated reads the view's
            // parent and grandparent.
            fragment.onViewCreated(current, null);
            fragmentViewGroup.setContentBackground();

            fragment.onResume();
            currentShowContentFragment = fragment;
            return this;
        }

        @Override
        public FragmentTransfer remove(ContentFragment fragment, boolean clearBackground) {
            FrameLayout layout = fragmentViewGroup.getContentGroup();
            for (int i = 0; i < layout.getChildCount(); i++) {
                View current = layout.getChildAt(i);
                if (current.getTag() == fragment) {
                    // Pause and stop are skipped for a fragment that was never resumed, since only
                    // onResume sets isResume.
                    if (fragment.isResume()) {
                        fragment.onPause();
                        fragment.onStop();
                    }
                    // State is saved before the view is detached so a later add can restore it.
                    current.saveHierarchyState(sparseArray);
                    layout.removeView(current);
                    contentFragments.remove(fragment);
                    fragment.onDetach();
                    fragment.onDestroyView();

                    if (clearBackground) {
                        fragmentViewGroup.clearContentBackground();
                    }
                    // onDestroy comes last because it nulls the fragment's reference fields by
                    // reflection.
                    fragment.onDestroy();
                    hideLoading();
                }
            }

            // Runs whether or not the fragment was found or was on top, so the remaining top
            // fragment receives onResume again.
            if (contentFragments.size() > 0) {
                currentShowContentFragment = contentFragments.get(contentFragments.size() - 1);
                currentShowContentFragment.onResume();
            } else {
                currentShowContentFragment = null;
            }
            return this;
        }

    };

    /**
     * Prepares the host, then applies the launch mode. For example, with the stack [A, B] and a
     * new B: STANDARD gives [A, B, B], SINGLE_TOP leaves [A, B], SINGLE_TASK keeps the existing B
     * and drops the new one, and SINGLE_INSTANCE removes A and B before pushing the new B.
     */
    public void switchToShow(ContentFragment contentFragment, LaunchMode launchMode, boolean isNeedHide) {
        prepareRootView();
        String targetFragmentName = contentFragment.getClass().getSimpleName();
        int fragmentSize = contentFragments.size();
        switch (launchMode) {
            case STANDARD:
                tvFragmentTransaction.add(isNeedHide, contentFragment);
                currentShowContentFragment = contentFragment;
                break;
            case SINGLE_TOP:
                if (fragmentSize > 0) {
                    ContentFragment topFragment = contentFragments.get(fragmentSize - 1);
                    String topFragmentName = topFragment.getClass().getSimpleName();
                    // Names are simple class names, so classes with the same simple name in
                    // different packages count as the same.
                    if (!targetFragmentName.equals(topFragmentName)) {
                        tvFragmentTransaction.add(isNeedHide, contentFragment);
                        currentShowContentFragment = contentFragment;
                    }
                } else {
                    tvFragmentTransaction.add(isNeedHide, contentFragment);
                    currentShowContentFragment = contentFragment;
                }
                break;
            case SINGLE_TASK: {
                ContentFragment targetFragment = null;

                // Iterates over a copy because remove changes contentFragments.
                List<ContentFragment> contentFragmentList = new ArrayList<>();
                contentFragmentList.addAll(contentFragments);
                // Fragments before the first name match are kept, and later fragments with other
                // names are removed; the last match becomes current. With [A, T, B, C] and target
                // T, B and C are removed, and each removal resumes the new top.
                for (ContentFragment fragment : contentFragmentList) {
                    if (fragment.getClass().getSimpleName().equals(targetFragmentName)) {
                        targetFragment = fragment;
                    } else if (targetFragment != null) {
                        tvFragmentTransaction.remove(fragment, false);
                    }
                }

                // The passed instance is not added when a fragment of its class is already on the
                // stack.
                if (targetFragment != null) {

                    currentShowContentFragment = targetFragment;
                } else {
                    tvFragmentTransaction.add(isNeedHide, contentFragment);
                    currentShowContentFragment = contentFragment;
                }
            }
            break;
            case SINGLE_INSTANCE:
                List<ContentFragment> contentFragmentList = new ArrayList<>();
                contentFragmentList.addAll(contentFragments);
                for (ContentFragment fragment : contentFragmentList) {
                    tvFragmentTransaction.remove(fragment, false);
                }
                tvFragmentTransaction.add(isNeedHide, contentFragment);
                currentShowContentFragment = contentFragment;
                break;
            default:
                break;
        }

    }

    public void disappear() {

        // Hides the loading view directly, because a posted hide would find loadingView already
        // null.
        if (this.loadingView != null && this.loadingView.isShow() && this.fragmentViewGroup != null) {
            this.loadingView.hideLoading(this.fragmentViewGroup.getPreView());
        }
        this.loadingView = null;

        if (currentShowContentFragment != null) {
            // Only the current fragment goes through remove and its lifecycle; the others receive
            // destroyView alone before the list is cleared.
            tvFragmentTransaction.remove(currentShowContentFragment, false);
            currentShowContentFragment = null;
        }

        for (ContentFragment contentFragment : contentFragments) {
            contentFragment.destroyView();
        }
        contentFragments.clear();

        if (this.fragmentViewGroup != null) {
            this.fragmentViewGroup.setFocusable(false);
            this.fragmentViewGroup.setFocusableInTouchMode(false);
            fragmentViewGroup.clearFocus();
            fragmentViewGroup.clearAnimation();
            fragmentViewGroup.removeAllViews();
            // Dropped so that the next prepareRootView builds a fresh group.
            this.fragmentViewGroup = null;
        }

        if (this.innerDialog != null && this.innerDialog.isShowing()) {
            this.innerDialog.dismiss();
        }
        this.innerDialog = null;

    }

    private void prepareRootView() {
        // The group is created once and reused until disappear or destroy clears it.
        if (fragmentViewGroup == null) {
            fragmentViewGroup = FragmentViewGroup.newInstance(context, action);
        }
        if (rootView != null && fragmentViewGroup.getParent() == null) {
            rootView.addView(fragmentViewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // An InnerDialog is created only while no root view has been set.
        if (rootView == null && this.innerDialog == null) {
            this.innerDialog = new InnerDialog(context, action);
            this.innerDialog.setContentView(fragmentViewGroup);
        }

        this.fragmentViewGroup.setFocusable(true);
        this.fragmentViewGroup.setFocusableInTouchMode(true);

        if (this.innerDialog != null && !this.innerDialog.isShowing()) {
            this.innerDialog.show();
        }

    }

    public boolean dispatchBackPress() {
        ZpLogger.i(TAG, "dispatchBackPress");
        // An overlay in the preview layer, such as loading or a tip, is cleared first and consumes
        // the press.
        if (this.fragmentViewGroup != null) {
            FrameLayout preView = this.fragmentViewGroup.getPreView();
            int childCount = preView.getChildCount();
            if (childCount > 0) {
                preView.removeAllViews();
                return true;
            }
        }

        // The bottom fragment is never popped here, and the press counts as handled even when
        // nothing changed.
        if (contentFragments.size() > 1) {
            ContentFragment fragment = contentFragments.get(contentFragments.size() - 1);
            tvFragmentTransaction.remove(fragment, false);
        }
        return true;
    }

    public void reInit() {
        if (this.fragmentViewGroup != null) {
            this.fragmentViewGroup.init();
        }
    }

    public void showLoading(final int width) {
        // The view is made at once, so a hideLoading before the posted show still finds it and
        // posts its hide after the show. The show is skipped if disappear() has run meanwhile. A
        // call made while a loading view is showing is ignored.
        if (this.fragmentViewGroup != null && (this.loadingView == null || !this.loadingView.isShow())) {
            if (this.loadingView == null) {
                this.loadingView = new LoadingView(this.context, horizontal);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (FragmentManager.this.loadingView != null && FragmentManager.this.fragmentViewGroup != null) {
                        FragmentManager.this.loadingView.showLoading(FragmentManager.this.fragmentViewGroup.getPreView(), width);
                    }
                }
            });

        }
    }

    public boolean hideLoading() {
        // Returns whether a visible loading view was found; the hide itself and the clearing of
        // loadingView happen later on the main looper.
        if (this.loadingView != null && this.loadingView.isShow()) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (FragmentManager.this.loadingView != null) {
                        FragmentManager.this.loadingView.hideLoading(FragmentManager.this.fragmentViewGroup.getPreView());
                        FragmentManager.this.loadingView = null;
                    }
                }
            });
            return true;
        }
        return false;
    }

    public long showMessage(final int type, final String message) {
        // A one-element array lets the posted runnable write the time. The value returned is the
        // one taken at the call, because when called on the main thread the post has not run yet.
        final long[] lastShowMessageTime = {SystemClock.elapsedRealtime()};
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fragmentViewGroup != null) {
                    VTipViewLayout currentVTipViewLayout = new VTipViewLayout(context);
                    currentVTipViewLayout.show(fragmentViewGroup.getPreView(), type, message, action);
                }
                lastShowMessageTime[0] = SystemClock.elapsedRealtime();
                // Any loading view is hidden after the tip is shown.
                hideLoading();
            }
        });

        return lastShowMessageTime[0];
    }

    public void destroy() {
        this.rootView = null;
        if (mHandler != null) {
            // Removes pending loading, hide and message posts so that they do not run against
            // cleared fields.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        this.fragmentViewGroup = null;
        currentShowContentFragment = null;
        this.context = null;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public void setHorizontal(boolean horizontal) {
        FragmentManager.horizontal = horizontal;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ContentFragment> getContentFragments() {
        return contentFragments;
    }

    public ContentFragment getCurrentShowContentFragment() {
        return currentShowContentFragment;
    }

    /**
     * Returns the same FragmentTransfer instance on every call.
     */
    public FragmentTransfer getFragmentTransaction() {
        return tvFragmentTransaction;

    }
}
