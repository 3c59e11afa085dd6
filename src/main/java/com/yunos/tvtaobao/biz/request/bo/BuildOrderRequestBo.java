/*
 * Carries the inputs of one order build as a plain mutable holder: callers set each field through
 * its setter and read it back through its getter. No value is checked, so a null item id or a zero
 * quantity passes through exactly as given.
 */
package com.yunos.tvtaobao.biz.request.bo;

/** What to build an order for: item, SKU (may be null), quantity, and where the buy started. */
public class BuildOrderRequestBo {
    /**
     * Defaults to false, so a holder whose setBuyNow is never called describes a build that is not
     * buy-now.
     */
    private boolean buyNow;
    private String skuId;
    private String itemId;
    /**
     * Defaults to 0 when setQuantity is not called; no range or limit is enforced here.
     */
    private int quantity;
    private String from;
    /**
     * Kept as one opaque string; nothing in this class parses it.
     */
    private String extParams;

    public void setBuyNow(boolean buyNow) {
        this.buyNow = buyNow;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public boolean isBuyNow() {
        return buyNow;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getFrom() {
        return from;
    }

    public String getExtParams() {
        return extParams;
    }
}
