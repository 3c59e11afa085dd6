// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) component tags.
package com.taobao.wireless.trade.mbuy.sdk.co;

/** What a component is about; each tag has the text ("desc") the order document names it by. */
public enum ComponentTag {
    ADDRESS("address"),
    ORDER_INFO("orderInfo"),
    ITEM("item"),
    ITEM_INFO("itemInfo"),
    ITEM_PAY("itemPay"),
    QUANTITY("quantity"),
    DELIVERY_METHOD("deliveryMethod"),
    PROMOTION("promotion"),
    TMALL_POINT("tmallPoint"),
    COUPON_CARD("couponCard"),
    TAX_INFO("taxInfo"),
    ORDER_PAY("orderPay"),
    REAL_PAY("realPay"),
    SUBMIT_ORDER("submitOrder"),
    /** Any tag the engine does not know, and components without a tag. */
    UNKNOWN("unknown");

    private final String desc;

    ComponentTag(String desc) {
        this.desc = desc;
    }

    /** Never null: an unknown or missing desc gives UNKNOWN. */
    public static ComponentTag getComponentTagByDesc(String desc) {
        for (ComponentTag tag : values()) {
            if (tag.desc.equals(desc)) {
                return tag;
            }
        }
        return UNKNOWN;
    }
}
