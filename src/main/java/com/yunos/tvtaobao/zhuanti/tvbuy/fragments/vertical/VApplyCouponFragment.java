/*
 * Shows the vertical coupon screen. It sets the coupon view's width to the display width from
 * `mAction`, reads the seller id from the fragment arguments under `"mSellerId"`, and asks the
 * coupon view to request coupons for that seller. The view is returned through
 * `loadViewWithAnimation`.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.ContentFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.ApplyCouponView;
import com.zhiping.dev.android.logger.ZpLogger;

public class VApplyCouponFragment extends ContentFragment {
    /**
     * `onCreateView` uses `mAction` and `getArguments()`, so both must be set before the view is
     * created; this factory sets only `mAction` and `mContext`.
     */
    public static VApplyCouponFragment newInstance(Context context, InnerDirectAction action) {
        VApplyCouponFragment fragment = new VApplyCouponFragment();
        fragment.mAction = action;
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_apply_coupon_fragment_v, container, false);
        ApplyCouponView couponView = (ApplyCouponView) view.findViewById(R.id.apply_coupon_view);
        ViewGroup.LayoutParams params = couponView.getLayoutParams();
        // The width is written into the inflated params and also passed to `setDisplayWidth`, so
        // both use the same value.
        params.width = mAction.getDisplayPixel();
        String sellerId = getArguments().getString("mSellerId");
        couponView.setDisplayWidth(params.width);
        ZpLogger.i(TAG, "sellerId = " + sellerId);
        couponView.requestCoupons(mAction.getContext(), sellerId);
        return loadViewWithAnimation(view);
    }

    @Override
    public void destroyView() {
    }
}
