// Stands in for the billing SDK (com.zhiping.garvotra.payment): the pay result listener.
package com.zhiping.garvotra.payment.alipay;

public class AlipayPaymentManager {

    public interface SimpleAgreementPayListener {
        void paymentSuccess();

        void paymentFailure(String reason);
    }
}
