package com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.taobao;

import com.yunos.tvtaobao.biz.request.bo.ShopCoupon;

import java.util.List;
import java.util.Map;

/**
 * The dynamic part of an item detail: price and stock per SKU (key "0" is the item itself), trade
 * switches and limit, the running activity (presale, group-buy, flash sale), delivery and service
 * rows. Times are epoch milliseconds; prices are yuan text such as "99.00".
 */
public class Unit {

    private Map<String, SkuInfo> sku2info;
    private Trade trade;
    private Presale presale;
    private Activity jhs;
    private Activity miaosha;
    private int sellCount;
    private Delivery delivery;
    private String tax;
    private String weight;
    private Promotion promotion;
    private String couponIcon;
    private List<ShopCoupon> shopCoupons;
    private List<String> services;

    public Map<String, SkuInfo> getSku2info() {
        return sku2info;
    }

    public Trade getTrade() {
        return trade;
    }

    public Presale getPresale() {
        return presale;
    }

    public Activity getJhs() {
        return jhs;
    }

    public Activity getMiaosha() {
        return miaosha;
    }

    public int getSellCount() {
        return sellCount;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public String getTax() {
        return tax;
    }

    public String getWeight() {
        return weight;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public String getCouponIcon() {
        return couponIcon;
    }

    public List<ShopCoupon> getShopCoupons() {
        return shopCoupons;
    }

    public List<String> getServices() {
        return services;
    }

    /**
     * promotionPrice is empty when the SKU sells at its price.
     */
    public static class SkuInfo {
        private String price;
        private String promotionPrice;
        private long quantity;

        public String getPrice() {
            return price;
        }

        public String getPromotionPrice() {
            return promotionPrice;
        }

        public long getQuantity() {
            return quantity;
        }
    }

    /**
     * limit is the most one buyer may take; 0 means no limit.
     */
    public static class Trade {
        private boolean buyEnable;
        private boolean cartEnable;
        private long limit;

        public boolean isBuyEnable() {
            return buyEnable;
        }

        public boolean isCartEnable() {
            return cartEnable;
        }

        public long getLimit() {
            return limit;
        }
    }

    /**
     * An empty deposit means the whole price is paid up front. finalPayStart is when the rest of
     * the price may be paid; shipTime when the goods go out.
     */
    public static class Presale {
        private String deposit;
        private long startTime;
        private long endTime;
        private long finalPayStart;
        private long shipTime;

        public String getDeposit() {
            return deposit;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getFinalPayStart() {
            return finalPayStart;
        }

        public long getShipTime() {
            return shipTime;
        }
    }

    public static class Activity {
        private long startTime;
        private long endTime;

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    /**
     * postage is the fee in yuan text; "0" or empty is free.
     */
    public static class Delivery {
        private String from;
        private String postage;

        public String getFrom() {
            return from;
        }

        public String getPostage() {
            return postage;
        }
    }

    public static class Promotion {
        private String title;
        private String contents;

        public String getTitle() {
            return title;
        }

        public String getContents() {
            return contents;
        }
    }
}
