/*
 * Builds the vertical QR payment panel. onCreateView inflates the layout and sizes the panel, the
 * QR image and the small icon from mAction.getDisplayPixel(). It colours part of the tip text and,
 * when the current page and runtime data allow, reports an exposure event. The base class reads
 * the QR image through getQRView(). mContext and mAction are set only by newInstance, and
 * onCreateView dereferences both, so instances must be created through it.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.activity.TaobaoTVActivity;
import com.yunos.tvtaobao.zhuanti.bean.TvBuyItems;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.BaseAuthZhiFuBaoFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;

public class VAuthZhiFuBaoFragment extends BaseAuthZhiFuBaoFragment {


    /**
     * Stores the context and action directly in fields rather than in an arguments Bundle, so they
     * exist only on instances built by this factory.
     */
    public static VAuthZhiFuBaoFragment newInstance(Context context,
                                                    InnerDirectAction action) {
        VAuthZhiFuBaoFragment myfragment = new VAuthZhiFuBaoFragment();
        myfragment.mContext = context;
        myfragment.mAction = action;
        return myfragment;
    }

    /**
     * Returns null before onCreateView has run and again after onDetach clears the field, so
     * callers must handle a missing view.
     */
    @Override
    public ImageView getQRView() {
        return ivCodepay;
    }

    private static final String TAG = VAuthZhiFuBaoFragment.class.getName();
    private View rootView;
    private ImageView ivCodepay;
    private ImageView ivSmallPay;
    private TextView tvTipSecond;
    private TextView tvTipFirst;
    private TextView txtKefu;
    private RelativeLayout rlQrpayView;
    private ImageView iv_pay;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false; loadViewWithAnimation at the end receives
        // it and produces the view that is returned.
        rootView = inflater.inflate(R.layout.layout_vertical_qrpay, container, false);
        rootView.setFocusable(true);
        rootView.requestFocus();
        ivCodepay = (ImageView) rootView.findViewById(R.id.iv_codepay);
        ivSmallPay = (ImageView) rootView.findViewById(R.id.iv_small_pay);
        tvTipSecond = (TextView) rootView.findViewById(R.id.tv_tip_second);
        tvTipFirst = (TextView) rootView.findViewById(R.id.tv_tip_first);
        iv_pay = (ImageView) rootView.findViewById(R.id.iv_pay);
        iv_pay.setVisibility(View.GONE);
        rlQrpayView = (RelativeLayout) rootView.findViewById(R.id.rl_qrpay_view);
        txtKefu = (TextView) rootView.findViewById(R.id.tv_telephone);

        ViewGroup.LayoutParams rlQrpayViewParams = rlQrpayView.getLayoutParams();
        // The outer panel takes exactly the width reported by the action; every size below is
        // derived from that same value.
        rlQrpayViewParams.width = mAction.getDisplayPixel();

        // The QR side is 92% of the panel width, capped at the dp_368 dimension. Example: 400 px
        // gives 368; if dp_368 resolves to 552 px the cap is not reached, and at 800 px (736) the
        // cap of 552 wins.
        int widTarget = (int) (mAction.getDisplayPixel() * 0.92);
        widTarget = (int) Math.min(mContext.getResources().getDimension(R.dimen.dp_368), widTarget);
        RelativeLayout.LayoutParams ivCodePayParams = (RelativeLayout.LayoutParams) ivCodepay.getLayoutParams();
        // Width and height are set equal, so the QR image stays square.
        ivCodePayParams.width = widTarget;
        ivCodePayParams.height = widTarget;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivSmallPay.getLayoutParams();
         // Offsets the small icon by half the difference between the QR side and its own fixed
         // height, which centres it vertically against a QR image that starts at the same top.
         // Example: 368 and 80 give 144.
         layoutParams.topMargin=(widTarget-layoutParams.height)/2;

        // Padding is 2% of the panel width on every side, for example 8 px at 400 px.
        int padding = (int) (mAction.getDisplayPixel() * 0.02);
        ivCodepay.setPadding(padding, padding, padding, padding);

        String tip = "打开【支付宝】扫码付款";
        int start = tip.indexOf("【");
        int end = tip.indexOf("】");
        int color1 = mContext.getResources().getColor(R.color.color59c2f7);
        SpannableString sp = new SpannableString(tip);
        ForegroundColorSpan span = new ForegroundColorSpan(color1);
        // The span runs from the opening bracket up to, but not including, the closing bracket.
        // With indices 2 and 6, characters 2 to 5 are coloured and the closing bracket is not.
        sp.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTipFirst.setText(sp);
        ivSmallPay.setVisibility(View.VISIBLE);
        iv_pay.setVisibility(View.VISIBLE);

        Activity act = ActivityQueueManager.getTop();
        // The exposure event is sent only when the top activity is a TaobaoTVActivity and both
        // runtime entries hold the expected types. Otherwise it is skipped with no error.
        if(act instanceof TaobaoTVActivity) {
            String pageName = ((TaobaoTVActivity)act).getFullPageName();
            if(RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR) instanceof TBDetailResultV6
                    && RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR) instanceof TvBuyItems.TvBuyItem) {
                TBDetailResultV6 detail = (TBDetailResultV6) RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR);
                TvBuyItems.TvBuyItem video = (TvBuyItems.TvBuyItem) RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR);

                if(detail.getItem() != null) {
                    detail.getItem().getItemId();
                }
                if(detail.getSeller() != null) {
                    detail.getSeller().getShopId();
                }
                // Reports under the page's full name with the video name and id as properties.
                Utils.utExposeHit(pageName, "Expose_pay", Utils.getProperties("video_name", video.getName(), "video_id",video.getId()));
            }
        }
        return loadViewWithAnimation(rootView);
    }

    @Override
    public void destroyView() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the view references when detached; getQRView then returns null.
        if (ivCodepay != null)
            ivCodepay = null;
        if (ivSmallPay != null)
            ivSmallPay = null;
        if (tvTipSecond != null)
            tvTipSecond = null;
    }

}
