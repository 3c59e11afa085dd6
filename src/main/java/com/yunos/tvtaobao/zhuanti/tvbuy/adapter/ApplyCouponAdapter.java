/*
 * Feeds a RecyclerView of shop coupons: each row is inflated in a small or regular layout chosen
 * by the width given to setDisplayWidth, then bound by ApplyCouponHolder with the current seller
 * id and apply listener. The seller id, width and listener live in adapter fields, so they should
 * be set before rows are created or bound; rows bound earlier keep the values they were bound
 * with.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tvtaobao.biz.request.bo.ShopCoupon;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.holder.ApplyCouponHolder;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.ApplyCouponView;

import java.util.List;

public class ApplyCouponAdapter extends RecyclerView.Adapter<ApplyCouponHolder> {

    private List<ShopCoupon> shopCouponList;

    private ApplyCouponView.OnApplyCouponListener onApplyCouponListener;

    private int screenType;

    private String sellerId;

    private int displayWidth;

    public ApplyCouponAdapter(List<ShopCoupon> shopCouponList, int screenType) {
        this.shopCouponList = shopCouponList;
        this.screenType = screenType;
    }

    @Override
    public ApplyCouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        int px362 = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_362);

        // displayWidth starts at 0, so without setDisplayWidth every row uses the small layout; if
        // dp_362 resolves to 543 px, a width of 500 picks the small layout and 600 the regular
        // one.
        if (displayWidth < px362) {
             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.garvotra_item_detail_coupon_v_small, parent, false);
        } else {
             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.garvotra_item_detail_coupon_v, parent, false);

        }

        return new ApplyCouponHolder(view, screenType, displayWidth);
    }

    @Override
    public void onBindViewHolder(ApplyCouponHolder holder, int position) {
        holder.bindView(sellerId, shopCouponList.get(position), position, onApplyCouponListener);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return shopCouponList == null ? 0 : shopCouponList.size();
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setOnApplyCouponListener(ApplyCouponView.OnApplyCouponListener onApplyCouponListener) {
        this.onApplyCouponListener = onApplyCouponListener;
    }

    public void removeOnApplyCouponListener() {
        this.onApplyCouponListener = null;
    }
}
