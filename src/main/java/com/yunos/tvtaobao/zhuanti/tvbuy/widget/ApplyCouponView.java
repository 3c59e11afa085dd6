/*
 * Shows a shop's coupon list with a toast overlay. Coupons arrive either from BusinessRequest
 * through requestCoupons or directly through setData, and both paths go through dealData. dealData
 * refills the list that is shared with the adapter and sends an exposure hit. The adapter reports
 * claim results through an OnApplyCouponListener, which shows the toast for 2000 ms. Detaching
 * drops that listener and any pending hide callbacks.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.yunos.tvtaobao.zhuanti.tvbuy.adapter.ApplyCouponAdapter;
import com.yunos.tvtaobao.zhuanti.view.TvBuyLeftRecyclerView;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 优惠券
 */
public class ApplyCouponView extends RelativeLayout {
    private static final String TAG = "ApplyCouponView";

    private TvBuyLeftRecyclerView vListView;
    private List<ShopCoupon> shopCouponList;
    private ApplyCouponAdapter applyCouponAdapter;
    private OnApplyCouponListener onApplyCouponListener;
    private RelativeLayout layoutToast;
    private TextView txtToast;
    private ImageView imgToast;
    /**
     * Read from the XML attribute, defaulting to 1 when the attribute is absent. If the view is
     * built without attrs, it stays 0.
     */
    private int screenType;
    /**
     * Given to the adapter only inside dealData, so setDisplayWidth must be called before the data
     * arrives to take effect.
     */
    private int displayWidth;

    public ApplyCouponView(Context context) {
        this(context, null);
    }

    public ApplyCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // screenType has to be read before initView, because initView builds the adapter with its
        // value.
        if(attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ApplyCouponView);
            screenType = a.getInteger(R.styleable.ApplyCouponView_screenType, 1);
            a.recycle();
        }
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.garvotra_layout_apply_coupons_list_v, this, true);
        vListView = (TvBuyLeftRecyclerView) rootView.findViewById(R.id.list_apply_coupon);
        vListView.setLayoutManager(new LinearLayoutManager(getContext()));
        layoutToast = (RelativeLayout) findViewById(R.id.layout_toast);
        imgToast = (ImageView) findViewById(R.id.img_tosat_icon);
        txtToast = (TextView) findViewById(R.id.txt_toast_txt);

        // This same list object is held by the adapter. dealData and clear change it in place and
        // then notify, and never replace it.
        shopCouponList = new ArrayList<>();
        applyCouponAdapter = new ApplyCouponAdapter(shopCouponList, screenType);
        vListView.setAdapter(applyCouponAdapter);

        onApplyCouponListener = new OnApplyCouponListener() {
            @Override
            public void onResult(String msg, boolean status) {
                // The icon shows only when status is true. When the view is not attached,
                // getHandler() is null, no hide is scheduled and the toast stays visible.
                layoutToast.setVisibility(View.VISIBLE);
                imgToast.setVisibility(status ? View.VISIBLE : View.GONE);
                txtToast.setText(msg);
                if (getHandler() != null) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutToast.setVisibility(GONE);
                        }
                    }, 2000);
                }
            }
        };
    }

    /**
     * Does nothing unless the context is a BaseActivity. The listener holds that activity only
     * through a WeakReference.
     */
    public void requestCoupons(Context context, String sellerId) {
        if(context instanceof com.yunos.tvtaobao.biz.activity.BaseActivity) {
            BusinessRequest br = BusinessRequest.getBusinessRequest();
            br.getShopCoupon(sellerId, new ApplyCouponsRequestListener(sellerId, new WeakReference<BaseActivity>((BaseActivity) context)));
        }
    }

    public void setData(String seller_Id, List<ShopCoupon> data) {
        dealData(seller_Id, data);
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // When no focusable view lies in that direction inside this panel, the current view is
        // returned, so D-pad focus stays in the panel instead of leaving it.
        View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        ZpLogger.i(TAG, "nextFocus = " + nextFocus);
        if(nextFocus != null) {
            return super.focusSearch(focused, direction);
        }
        return focused;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onApplyCouponListener = null;
        if(applyCouponAdapter != null) {
            applyCouponAdapter.removeOnApplyCouponListener();
        }
        // Removes toast-hide runnables that are still pending, so they don't run after detach.
        getHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Empties the list only; the seller id, width and listener already given to the adapter stay
     * as they are.
     */
    public void clear () {
        if(shopCouponList != null) {
            shopCouponList.clear();
            applyCouponAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The list is cleared first. For null or empty data the adapter is told of the empty list and
     * the method returns before sending the exposure hit.
     */
    public void dealData(String seller_Id, List<ShopCoupon> data) {
        shopCouponList.clear();
        if(data == null || data.size() == 0) {
            applyCouponAdapter.notifyDataSetChanged();
            return;
        }
        shopCouponList.addAll(data);
        // Seller id, width and result listener are pushed to the adapter each time non-empty data
        // arrives, before the refresh.
        applyCouponAdapter.setSellerId(seller_Id);
        applyCouponAdapter.setDisplayWidth(displayWidth);
        applyCouponAdapter.setOnApplyCouponListener(onApplyCouponListener);
        applyCouponAdapter.notifyDataSetChanged();

        // 优惠券列表展示时，埋点
        Activity act = ActivityQueueManager.getTop();
        // The hit is sent only when the top activity is a TaobaoTVActivity and RtEnv holds a
        // TBDetailResultV6 and a TvBuyItem as the current detail and video.
        if(act instanceof TaobaoTVActivity) {
            String pageName = ((TaobaoTVActivity) act).getFullPageName();

            Object itemO = RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR);
            Object videoO = RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR);
            if(itemO instanceof TBDetailResultV6 && videoO instanceof TvBuyItems.TvBuyItem) {

                TBDetailResultV6 detailBo = (TBDetailResultV6) itemO;
                TvBuyItems.TvBuyItem item = (TvBuyItems.TvBuyItem) videoO;

                // Either id is null when the detail has no item or no seller object.
                String itemId = detailBo.getItem() != null ? detailBo.getItem().getItemId() : null;
                String shopId = detailBo.getSeller() != null ? detailBo.getSeller().getShopId() : null;

                StringBuffer ids = new StringBuffer();
                StringBuffer names = new StringBuffer();
                StringBuffer discountFees = new StringBuffer();
                // Commas are removed from each value before it is joined, so the joined strings
                // split back into one field per coupon. Null coupons are skipped. Example: names
                // "A" and "B,C" become "A,BC,".
                for(int i = 0; i < data.size(); i++) {
                    ShopCoupon shopCoupon = data.get(i);
                    if(shopCoupon != null) {
                        ids.append(shopCoupon.getActivityId().replace(",", "") + ",");
                        names.append(shopCoupon.getBonusName().replace(",", "") + ",");
                        discountFees.append(shopCoupon.getDiscountFee().replace(",", "") + ",");
                    }
                }
                // Drops the trailing comma, so "A,BC," becomes "A,BC". The length check keeps an
                // all-null list as empty strings.
                if(ids.length() > 0) {
                    ids.deleteCharAt(ids.length() - 1);
                }
                if(names.length() > 0) {
                    names.deleteCharAt(names.length() - 1);
                }
                if(discountFees.length() > 0) {
                    discountFees.deleteCharAt(discountFees.length() - 1);
                }
                // Keys and values alternate, in the form Utils.getProperties is given them.
                String[] params = new String[]{
                        "video_name", item.getName(),
                        "video_id", item.getId(),
                        "item_id", itemId,
                        "shop_id", shopId,
                        "coupons_id", ids.toString(),
                        "coupons_name", names.toString(),
                        "coupons_value", discountFees.toString(),
                        "spm", "a2o0j.13523040.couponlist"
                };
                Map<String, String> properties = Utils.getProperties(params);
                Utils.utExposeHit(pageName, "Expose_detail_couponlist", properties);
            }
        }
    }

    /**
     * Listens for the shop-coupon request. It holds the seller id from the time of the request, so
     * the result is applied with that id.
     */
    private class ApplyCouponsRequestListener extends BizRequestListener<List<ShopCoupon>> {

        private String sellerId;

        public ApplyCouponsRequestListener(String sellerId,  WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
            this.sellerId = sellerId;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            // Returning false keeps the activity open when the error dialog is closed.
            return false;
        }

        @Override
        public boolean onError(int errorType, String errorMsg) {
            // The error text is shown in the same toast with no icon and hidden after 2000 ms.
            // Returning true marks the error as handled here.
            layoutToast.setVisibility(View.VISIBLE);
            imgToast.setVisibility(View.GONE);
            txtToast.setText(errorMsg);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutToast.setVisibility(GONE);
                }
            }, 2000);
            return true;
        }

        @Override
        public void onSuccess(List<ShopCoupon> shopCouponList) {
            dealData(sellerId, shopCouponList);
        }
    }

    /**
     * Nothing in this class uses this interface.
     */
    public interface OnApplyCouponDataResultListener {
        public void onResult(List<ShopCoupon> shopCouponList);
    }

    /**
     * status true means success and shows the toast icon; false shows the text only.
     */
    public interface OnApplyCouponListener {
        public void onResult(String msg, boolean status);
    }
}
