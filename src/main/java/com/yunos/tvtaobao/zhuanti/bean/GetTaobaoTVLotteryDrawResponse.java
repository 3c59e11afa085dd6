/*
 * Holds one draw's outcome and answers questions about it: whether it won, which prize kind the
 * type string names, and whether the chances are used up. The kind checks compare type against the
 * constants and all return false when type is null or matches none of them.
 */
package com.yunos.tvtaobao.zhuanti.bean;

import java.util.List;

/** The result of one draw; the prize kind follows from its type. */
public class GetTaobaoTVLotteryDrawResponse {
    /**
     * Type strings that each kind check compares against, exactly and case-sensitively.
     */
    public static final String TYPE_HONGBAO = "hongbao";
    public static final String TYPE_JIFEN = "jifen";
    public static final String TYPE_COUPON = "coupon";
    public static final String TYPE_JINTIE = "jintie";
    public static final String TYPE_ALIMAMA = "alimama";

    private boolean lucky;
    private String type;
    private String lotteryId;
    private String promotionName;
    private String sdkAmount;
    private String fitMessage;
    private String remain;
    private List<MamaCouponDo> mamaCoupons;

    public boolean isLucky() {
        return lucky;
    }

    public String getType() {
        return type;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getSdkAmount() {
        return sdkAmount;
    }

    public String getFitMessage() {
        return fitMessage;
    }

    /**
     * Remain is the only field with a setter; isNoChance reads it.
     */
    public void setRemain(String remain) {
        this.remain = remain;
    }

    /** No chance is left once remain is "0" (or below). */
    public boolean isNoChance() {
        // A value that is not a number counts as chances left: "abc" gives false, as does null,
        // while "0" and "-1" give true.
        try {
            return remain != null && Integer.parseInt(remain) <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isHongBao() {
        // The constant comes first, so a null type yields false instead of throwing.
        return TYPE_HONGBAO.equals(type);
    }

    public boolean isJiFen() {
        return TYPE_JIFEN.equals(type);
    }

    public boolean isYouHuiQuan() {
        return TYPE_COUPON.equals(type);
    }

    public boolean isJinTie() {
        return TYPE_JINTIE.equals(type);
    }

    public boolean isAlimamaCoupon() {
        return TYPE_ALIMAMA.equals(type);
    }

    public List<MamaCouponDo> getMamaCoupons() {
        return mamaCoupons;
    }

    public static class MamaCouponDo {
        private String itemId;
        private String couponkey;

        public String getItemId() {
            return itemId;
        }

        public String getCouponkey() {
            return couponkey;
        }
    }
}
