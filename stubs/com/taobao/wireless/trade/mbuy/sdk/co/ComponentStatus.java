// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) component status.
package com.taobao.wireless.trade.mbuy.sdk.co;

/** NORMAL: usable; DISABLE: shown but may not be used (e.g. an order that cannot be submitted). */
public enum ComponentStatus {
    NORMAL("normal"),
    DISABLE("disable");

    private final String desc;

    ComponentStatus(String desc) {
        this.desc = desc;
    }

    public static ComponentStatus getComponentStatusByDesc(String desc) {
        for (ComponentStatus status : values()) {
            if (status.desc.equals(desc)) {
                return status;
            }
        }
        return NORMAL;
    }
}
