/*
 * Holds the display text for one order's goods, filled in by
 * TVBuyOrderBuilder.fillGoodsInfoComponents from the buy engine's output components and read back
 * through plain getters. Every field keeps the string a component delivered, except mPay, which
 * the builder computes.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.buildorder;

import android.util.SparseArray;

public class TVBuyGoodsDisplayInfo{
	private String TAG = "TVBuyGoodsDisplayInfo";
	private String mTitle = null;
	private String mSku = null;
	private String mTotalPrice = null;
	private String mShopName = null;
	private String mItemId_tbs = null;
	private String mItemNames = null;
	/**
	 * Reset to an empty string at the start of each fill, then set to a freight line such as "运费:
	 * ¥10.00" when a delivery method is selected.
	 */
	private String delivery;
	private String quantity;
	private String promotion;
	/**
	 * Only updated when the after-promotion price parses to a nonzero value, so a later "0.00"
	 * leaves an earlier price in place.
	 */
	private String price;
	/**
	 * Comes either from a BIZ tax component with its Chinese characters stripped or from a LABEL
	 * tax component's raw value, whichever the output lists last.
	 */
	private String taxInfo;
	/**
	 * Running sum of after-promotion price times quantity over all item-pay components, reset to 0
	 * at the start of each fill.
	 */
	public double mPay;

	private String orderPayPrice;
	private String pic;

	private String shopIcon;
	private SparseArray<String> mValidGoods;
	private SparseArray<String> mInvalidGoods;

	public String getShopIcon() {
		return shopIcon;
	}

	public void setShopIcon(String shopIcon) {
		this.shopIcon = shopIcon;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getOrderPayPrice() {
		return orderPayPrice;
	}

	public void setOrderPayPrice(String orderPayPrice) {
		this.orderPayPrice = orderPayPrice;
	}

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String TAG) {
		this.TAG = TAG;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getSku() {
		return mSku;
	}

	public void setSku(String mSku) {
		this.mSku = mSku;
	}

	public String getTotalPrice() {
		return mTotalPrice;
	}

	public void setTotalPrice(String mTotalPrice) {
		this.mTotalPrice = mTotalPrice;
	}

	public String getShopName() {
		return mShopName;
	}

	public void setShopName(String mShopName) {
		this.mShopName = mShopName;
	}

	public String getItemId_tbs() {
		return mItemId_tbs;
	}

	public void setItemId_tbs(String mItemId_tbs) {
		this.mItemId_tbs = mItemId_tbs;
	}

	public String getItemNames() {
		return mItemNames;
	}

	public void setItemNames(String mItemNames) {
		this.mItemNames = mItemNames;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTaxInfo() {
		return taxInfo;
	}

	public void setTaxInfo(String taxInfo) {
		this.taxInfo = taxInfo;
	}

	@Override
	public String toString() {
		// Lists the twelve string fields from TAG to taxInfo; mPay, orderPayPrice, pic and
		// shopIcon are left out, so the builder's log line does not show them.
		return "TVBuyGoodsDisplayInfo{" +
				"TAG='" + TAG + '\'' +
				", mTitle='" + mTitle + '\'' +
				", mSku='" + mSku + '\'' +
				", mTotalPrice='" + mTotalPrice + '\'' +
				", mShopName='" + mShopName + '\'' +
				", mItemId_tbs='" + mItemId_tbs + '\'' +
				", mItemNames='" + mItemNames + '\'' +
				", delivery='" + delivery + '\'' +
				", quantity='" + quantity + '\'' +
				", promotion='" + promotion + '\'' +
				", price='" + price + '\'' +
				", taxInfo='" + taxInfo + '\'' +
				'}';
	}
}
