/*
 * Supplies the vertical variant of the login panel to BaseLoginFragment. Both factories set the
 * context and action; the second also registers a QR-login listener. The two overrides fix the
 * screen type to vertical, both for the scan view they create and for the value they report.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical;

import android.content.Context;

import com.zalriria.android.loginverify.ScreenType;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.BaseLoginFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.HalfScanLoginView;

public class VLoginFragment extends BaseLoginFragment {

    private static final String TAG = "VLoginFragment";

    public static VLoginFragment newInstance(Context context, InnerDirectAction action) {
        VLoginFragment myfragment = new VLoginFragment();
        myfragment.mContext = context;
        myfragment.mAction = action;
        return myfragment;
    }

    /**
     * Same as the two-argument factory, but also registers the listener through
     * setOnTvQrLoginListener before the fragment is used.
     */
    public static VLoginFragment newInstance(Context context, InnerDirectAction action, OnTvQrLoginListener onTvQrLoginListener) {
        VLoginFragment myfragment = new VLoginFragment();
        myfragment.mContext = context;
        myfragment.mAction = action;
        myfragment.setOnTvQrLoginListener(onTvQrLoginListener);
        return myfragment;
    }

    @Override
    public HalfScanLoginView getHalfScanLoginView() {
        // Builds a new view on each call, so the base class should keep the instance it gets.
        return new HalfScanLoginView(mContext, ScreenType.VERTICAL);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.VERTICAL;
    }
}
