/*
 * Holds one delivery address as read-only values: each field has a getter and none has a setter or
 * constructor argument, so callers only read what was filled in elsewhere.
 */
package com.yunos.tvtaobao.biz.request.bo;

/** A delivery address of the logged-in user; status 1 marks the default one. */
public class Address {
    private String deliverId;
    /**
     * An int, so an address whose status was never filled reads as 0 and therefore not as the
     * default one.
     */
    private int status;
    private String fullName;
    private String province;
    private String city;
    private String area;
    private String addressDetail;
    private String mobile;

    public String getDeliverId() {
        return deliverId;
    }

    public int getStatus() {
        return status;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getMobile() {
        return mobile;
    }
}
