// Stands in for the sign-in SDK's (com.ali.auth.third) SMS identity-check form: the presenter's
// answers, all on the main thread.
package com.ali.auth.third.offline.iv;

import com.ali.auth.third.core.model.RpcResponse;

public interface SmsVerifyFormView {
    void onSendSMSSuccess(long millis);

    void onSMSSendFail(RpcResponse response);

    String getPageName();

    void onVerifySuccess(String ivToken);

    void onVerifyFail(int code, String message);
}
