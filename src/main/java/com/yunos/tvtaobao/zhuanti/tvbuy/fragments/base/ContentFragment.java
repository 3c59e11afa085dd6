/*
 * Base for views that FragmentManager manages through a fragment-like lifecycle, without extending
 * the platform Fragment class. When a fragment is added, FragmentManager's transfer calls
 * onCreate, onStart, onCreateView, onViewCreated and onResume; when it is removed, it calls
 * onPause, onStop, onDetach, onDestroyView and onDestroy. A subclass records its root view through
 * loadViewWithAnimation. onViewCreated reads that view, as do onStop and onResume when hiding is
 * enabled, and onDestroy releases it along with the subclass's reference fields, cleared by
 * reflection. The static string keys name entries in the Bundle given to setArguments.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.yunos.tvtaobao.zhuanti.tvbuy.ZalriRiaImp;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.tvbuy.listener.OnBackPressListener;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class ContentFragment {
    public static final String mType = "mType";

    public static final String mIsBuyOrAddToBag = "mIsBuyOrAddToBag";
    public static final String mItemId = "mItemId";
    public static final String mSellerId = "mSellerId";
    public static final String mQuantity = "mQuantity";
    public static final String mExParams = "mExParams";
    public static final String mCouponList = "mCouponList";
    public static final String mKeyPayOrderId = "mKeyPayOrderId";
    public static final String mKeyPayPrice = "mKeyPayPrice";
    public static final String mKeyPayParams = "mKeyPayParams";
    public static final String mKeyPayAlipayId = "mKeyPayAlipayId";
    public static final String mAddressDate = "mAddressDate";
    public static final String mSkuId = "mSkuId";

    private Bundle mData;
    protected Context mContext;

    protected String TAG = ContentFragment.class.getName();
    public int fragmentIndex;
    /**
     * onDestroy sets this to a weak reference to the root view being released, which does not keep
     * that view alive.
     */
    public WeakReference<View> mUserToDetchGC;
    protected InnerDirectAction mAction;
    private View mRootView;

    private FragmentViewGroup viewGroup;
    private boolean isDestroy = false;
    private boolean isResume = false;

    public void setArguments(Bundle data) {
        mData = data;
    }

    protected Bundle getArguments() {
        return this.mData;
    }

    /**
     * Stores the view as the root view that the lifecycle methods use. On the first call in the
     * process it also caches the screen width and height in static fields shared by all fragments.
     */
    protected View loadViewWithAnimation(View view) {
        mRootView = view;

        if (screenWid == 0) {
            screenWid = view.getContext().getResources().getDisplayMetrics().widthPixels;
            screenHei = view.getContext().getResources().getDisplayMetrics().heightPixels;
        }

        return view;
    }

    public void onCreate(Bundle savedInstanceState) {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        isDestroy = false;

        // Requires mRootView to be set by loadViewWithAnimation. When the root view's grandparent
        // is a FragmentViewGroup, back presses reaching that group are routed to this fragment's
        // onBackPress.
        ViewParent parent = mRootView.getParent();

        if (parent != null && parent.getParent() instanceof FragmentViewGroup) {
            viewGroup = (FragmentViewGroup) parent.getParent();
            viewGroup.setOnBackPressListener(new OnBackPressListener() {
                @Override
                public boolean onBackPress() {
                    return ContentFragment.this.onBackPress();
                }
            });
        }
    }

    public abstract void destroyView();

    public void onStart() {}

    public void onPause() {}

    public void onStop() {
        // Hides the root view only when FragmentTransfer add marked this fragment, while covering
        // it, as one to hide.
        if (isNeedHideWhenStop()) {
            this.mRootView.setVisibility(View.GONE);
        }
    }

    public void onDetach() {}

    /*
     * 从容器中移除时候调用
     */
    public void onDestroyView() {
        isDestroy = true;

        if (viewGroup != null) {
            ZpLogger.v(TAG, " time recode " + System.currentTimeMillis() + "  end");
        }
    }

    public void onDestroy() {
        // The weak reference is taken before mRootView is cleared, so it still points at the view.
        mUserToDetchGC = new WeakReference<View>(this.mRootView);
        mRootView = null;

        Class<?> sonClass = this.getClass();
        // Walks from the runtime class up to, but not including, ContentFragment, so this class's
        // own fields are kept. Each non-final, non-static, non-synthetic reference field is set to
        // null unless it holds a String or an instance of an anonymous or member class. In
        // BaseSkuFragment, for example, skuPresenter, mSkuEngine and scrollLinearLayout become
        // null, while mOnSkuPropLayoutListener and buyButtonClick stay.
        while (sonClass != null && sonClass != ContentFragment.class) {
            Field[] fields = sonClass.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    if (!Modifier.isFinal(field.getModifiers()) && !field.isSynthetic() && !Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        try {
                            Object obj = field.get(this);
                            if (obj != null) {
                                if (obj.getClass().isAnonymousClass() || obj.getClass().isMemberClass()) {
                                    continue;
                                } else if (obj instanceof String) {
                                    continue;
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        // Also reached when the read threw or the field was already null, so such
                        // fields are still assigned null.
                        try {
                            field.set(this, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            sonClass = sonClass.getSuperclass();
        }
    }

    public void onResume() {
        // Stays true after onPause and onStop; FragmentTransfer remove checks it to decide whether
        // to pause and stop first.
        isResume = true;
        if (isNeedHideWhenStop()) {
            this.mRootView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isResume() {
        return isResume;
    }

    private static int screenWid, screenHei;

    public void onAttach(Context context) {}

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public boolean onBackPress() {
        return false;
    }

    /**
     * Set by FragmentTransfer add on the fragment it is about to cover.
     */
    private boolean isNeedHideWhenStop;

    public boolean isNeedHideWhenStop() {
        return isNeedHideWhenStop;
    }

    public void setNeedHideWhenStop(boolean isNeedHideWhenStop) {
        this.isNeedHideWhenStop = isNeedHideWhenStop;

    }

    public void finish() {
        // Removes this fragment through the transfer from ZalriRiaImp and leaves the content
        // background in place.
        FragmentTransfer fragmentTransaction = ZalriRiaImp.getDefault(mContext).getFragmentTransaction();
        fragmentTransaction.remove(this, false);
    }
}
