/*
 * RecyclerView row that shows one shop coupon and lets the user claim it. bindView fills in the
 * texts and wires the click and focus listeners, and for screenType 1 it also shrinks the layout
 * through autoWidth. A click sends a claim request through BusinessRequest. When the top activity
 * and RtEnv carry the current goods and video, the click also records a tracking hit. The reply
 * reaches the inner listener, which restyles the apply button only if boundCoupon still has the
 * claimed activity id, then reports to the caller's OnApplyCouponListener.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.ShopCoupon;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.activity.TaobaoTVActivity;
import com.yunos.tvtaobao.zhuanti.bean.TvBuyItems;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.ApplyCouponView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ApplyCouponHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "HApplyCouponHolder";
    /**
     * Layout mode passed in by the adapter; only the value 1 makes bindView call autoWidth.
     */
    private int screenType;
    private Context context;
    private View vFocusBg;
    private RelativeLayout rlInfo;
    private TextView tvMoney;
    private TextView tvRequireMoneyUse;
    private TextView tvRequireGoodsUse;
    private TextView tvRequireTimeUse;
    private TextView tvApply;
    /**
     * Item width in pixels that bindView hands to autoWidth when screenType is 1.
     */
    private int width;
    /**
     * Coupon most recently bound to this row; the claim reply reads it to decide whether the row
     * still shows the claimed coupon.
     */
    private ShopCoupon boundCoupon;


    /**
     * Looks up the child views once, so each bind only sets their content; context comes from the
     * row view and is what applyCoupon checks for a BaseActivity.
     */
    public ApplyCouponHolder(View itemView, int screenType, int width) {
        super(itemView);
        this.screenType = screenType;
        context = itemView.getContext();
        this.width = width;
        vFocusBg = itemView.findViewById(R.id.v_focus_bg);
        rlInfo = (RelativeLayout) itemView.findViewById(R.id.rl_info);
        tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
        tvRequireMoneyUse = (TextView) itemView.findViewById(R.id.tv_require_money_use);
        tvRequireGoodsUse = (TextView) itemView.findViewById(R.id.tv_require_goods_use);
        tvRequireTimeUse = (TextView) itemView.findViewById(R.id.tv_require_time_use);
        tvApply = (TextView) itemView.findViewById(R.id.tv_apply);

    }

    /**
     * A null coupon leaves the row as it was, including the listeners and texts from any earlier
     * bind.
     */
    public void bindView(final String sellerId, final ShopCoupon shopCoupon, final int position,final ApplyCouponView.OnApplyCouponListener onApplyCouponListener) {
        if (shopCoupon != null) {
            // A recycled row starts unclaimed; a claim reply for its former coupon leaves it so.
            boundCoupon = shopCoupon;
            tvApply.setText("立即领取");
            tvApply.setTextColor(Color.parseColor("#ff5500"));
            // The discount fee must be a whole-number string, so "5" shows as "¥ 5"; any other
            // text makes parseInt throw.
            int discountFee = Integer.parseInt(shopCoupon.getDiscountFee());
            tvMoney.setText("¥ " + discountFee);
            // Removes the bracketed postage note from the threshold description before showing it.
            tvRequireMoneyUse.setText(shopCoupon.getDesc().replace("（不含邮费）", ""));
            tvRequireTimeUse.setText(shopCoupon.getValidTime());
            // Types 1 and 0 choose between the two scope labels; any other type leaves the label
            // text unchanged.
            if (shopCoupon.getType() == 1) {
                tvRequireGoodsUse.setText("全店通用");
            } else if (shopCoupon.getType() == 0) {
                tvRequireGoodsUse.setText("部分商品可用");
            }
            // Listeners are replaced on every bind, so these closures always hold this bind's
            // coupon, seller id and position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String activityId = shopCoupon.getActivityId();
                    applyCoupon(activityId,sellerId,onApplyCouponListener);

                    // Tracking runs only when the top activity is a TaobaoTVActivity and RtEnv
                    // holds both the current goods detail and the current video item; the claim
                    // request above is sent either way.
                    Activity act = ActivityQueueManager.getTop();
                    if(act instanceof TaobaoTVActivity) {
                        String pageName = ((TaobaoTVActivity)act).getFullPageName();

                        Object detailObj = RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR);
                        Object videoObj = RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR);
                        if(detailObj instanceof TBDetailResultV6 && videoObj instanceof TvBuyItems.TvBuyItem){
                            TBDetailResultV6 detail = (TBDetailResultV6) detailObj;
                            TvBuyItems.TvBuyItem item = (TvBuyItems.TvBuyItem) videoObj;
                            // The ids stay null when the detail has no item or seller, and are
                            // still passed as properties.
                            String item_id = null, shop_id=null;
                            if(detail.getItem()!=null){
                                item_id = detail.getItem().getItemId();
                            }
                            if(detail.getSeller()!=null){
                                shop_id = detail.getSeller().getShopId();
                            }
                            String coupons_id = shopCoupon.getActivityId();
                            String coupons_name = shopCoupon.getBonusName();
                            String coupons_value = shopCoupon.getDiscountFee();

                            // The spm suffix uses the zero-based position, while P is one-based;
                            // for position 2 the spm ends in ".d2" and P is "3".
                            Utils.updateNextPageProperties("a2o0j.13523040.couponlist" +".d" + position);
                            Utils.utControlHit(pageName, "Button_detali_couponlist",
                                    Utils.getProperties(new String[]{
                                            "video_name", item.getName(),
                                            "video_id", item.getId(),
                                            "item_id", item_id,
                                            "shop_id", shop_id,
                                            "P", (position+1)+"",
                                            "coupons_id", coupons_id,
                                            "coupons_name", coupons_name,
                                            "coupons_value", coupons_value,
                                            "spm", "a2o0j.13523040.couponlist"+".d" + position
                                    })
                            );

                        }
                    }

                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        vFocusBg.setVisibility(View.VISIBLE);
                    } else {
                        vFocusBg.setVisibility(View.GONE);
                    }
                }
            });
            // Binding the first row pulls focus to it, which also shows its focus background
            // through the listener above.
            if (position==0){
                itemView.requestFocus();
            }
            if (screenType==1){
                autoWidth(width);
            }
        }
    }

    /**
     * Sends the claim only when the row's context is a BaseActivity; otherwise the click issues no
     * request and the caller's listener never gets a result. The activity is passed to the base
     * listener wrapped in a WeakReference.
     */
    private void applyCoupon(String activityId,String sellerId,ApplyCouponView.OnApplyCouponListener onApplyCouponListener) {
        if (context instanceof BaseActivity){
            BusinessRequest mBusinessRequest = BusinessRequest.getBusinessRequest();
            WeakReference<BaseActivity> baseActivityRef = new WeakReference<BaseActivity>( (BaseActivity)context);
            mBusinessRequest.applyShopCoupon(sellerId,activityId ,new ApplyCouponBusinessRequestListener(activityId,onApplyCouponListener,baseActivityRef));

        }
    }

    /**
     * Keeps the activity id of the claim it answers, so onSuccess can match it against the coupon
     * the row currently shows.
     */
    private class ApplyCouponBusinessRequestListener extends BizRequestListener<JSONObject> {
        String activityId;
        ApplyCouponView.OnApplyCouponListener onApplyCouponListener;

        public ApplyCouponBusinessRequestListener(String activityId, ApplyCouponView.OnApplyCouponListener onApplyCouponListener, WeakReference<BaseActivity> baseActivityWeakReference) {
            super(baseActivityWeakReference);
            this.activityId = activityId;
            this.onApplyCouponListener = onApplyCouponListener;
        }

        @Override
        public boolean onError(int resultcode, String resultDesc) {
            if (onApplyCouponListener !=null){
                onApplyCouponListener.onResult(resultDesc,false);
            }
            return true;
        }

        /**
         * Returns false to the base listener for the error-dialog close case.
         */
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            // Marks the coupon as claimed, if the row still shows it, before notifying the listener.
            if (TextUtils.equals(activityId, boundCoupon.getActivityId())) {
                tvApply.setText("已领取");
                tvApply.setTextColor(Color.parseColor("#3e4d6d"));
            }
            // The caller is told of success whether or not the row still shows the claimed coupon.
            if (onApplyCouponListener !=null){
                onApplyCouponListener.onResult("领取成功",true);
            }
        }
    }

    /**
     * Shrinks the info block, apply button and focus background when the item is narrower than the design width.
     */
    public void autoWidth(int width){
        // The base sizes come from dimension resources, so every value here is in pixels for the
        // current density.
        int rlInfoWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_282);
        int tvApplyWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_112);
        int vFocusBgWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_402);
        int designWidth = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_426);

        // Only shrinks, and each side loses half the shortfall. If the design width resolves to
        // 426 px and width is 400, offset is 13. The info block then becomes 269 px, the button 99
        // px, and the focus background, narrowed on both sides, 376 px. Integer division rounds an
        // odd shortfall down.
        if (width<designWidth){
            int offset = (designWidth - width)/2;
            // These casts require rlInfo and tvApply to sit in a LinearLayout and vFocusBg in a
            // FrameLayout; otherwise they throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlInfo.getLayoutParams();
            layoutParams.width = rlInfoWidth - offset;
            rlInfo.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tvApply.getLayoutParams();
            layoutParams1.width = tvApplyWidth - offset;
            tvApply.setLayoutParams(layoutParams1);

            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) vFocusBg.getLayoutParams();
            layoutParams2.width = vFocusBgWidth - offset*2;
            vFocusBg.setLayoutParams(layoutParams2);
        }

    }



}
