// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) component types.
package com.taobao.wireless.trade.mbuy.sdk.co;

/** The kind of a component: a business one, or a basic select, label or toggle. */
public enum ComponentType {
    BIZ("biz"),
    SELECT("select"),
    LABEL("label"),
    TOGGLE("toggle"),
    /** Any other type, and components the engine did not parse (e.g. ones a split-join rule adds). */
    UNKNOWN("unknown");

    private final String desc;

    ComponentType(String desc) {
        this.desc = desc;
    }

    public static ComponentType getComponentTypeByDesc(String desc) {
        for (ComponentType type : values()) {
            if (type.desc.equals(desc)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
