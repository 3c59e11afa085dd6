package com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.util;

/**
 * Price, second price, stock and purchase limit of the current SKU choice. For presale the price
 * is the deposit and the sub price the presale price; otherwise the sub price is the original
 * price when the item sells below it. limit 0 means no limit.
 */
public class SkuPriceNum {

    private PriceData price;
    private PriceData subPrice;
    private long quantity;
    private long limit;

    public SkuPriceNum(String price, String subPrice, long quantity, long limit) {
        this.price = price == null ? null : new PriceData(price);
        this.subPrice = subPrice == null ? null : new PriceData(subPrice);
        this.quantity = quantity;
        this.limit = limit;
    }

    public PriceData getPrice() {
        return price;
    }

    public PriceData getSubPrice() {
        return subPrice;
    }

    public long getQuantity() {
        return quantity;
    }

    public long getLimit() {
        return limit;
    }

    public static class PriceData {
        private String priceText;

        public PriceData(String priceText) {
            this.priceText = priceText;
        }

        public String getPriceText() {
            return priceText;
        }
    }
}
