package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * A coupon a shop hands out. discountFee is whole yuan; type 1 is valid for the whole shop, 0 for
 * some goods only.
 */
public class ShopCoupon implements Serializable {

    private String activityId;
    private String bonusName;
    private String discountFee;
    private String desc;
    private String validTime;
    private int type;

    public String getActivityId() {
        return activityId;
    }

    public String getBonusName() {
        return bonusName;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public String getDesc() {
        return desc;
    }

    public String getValidTime() {
        return validTime;
    }

    public int getType() {
        return type;
    }
}
