// Stands in for the sign-in SDK's (com.ali.auth.third) identity-check parameters.
package com.ali.auth.third.offline.iv;

public class IVParam {
    public String mobileNum;
    public String ivToken;
    public String validatorTag;
    public String checkCode;
}
