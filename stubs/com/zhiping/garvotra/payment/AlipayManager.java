// Stands in for the billing SDK (com.zhiping.garvotra.payment): paying an order with the authorised
// Alipay account. It answers unpaid unless a test has called setPaid(true); the answer comes
// asynchronously on the main thread.
package com.zhiping.garvotra.payment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zhiping.garvotra.payment.alipay.AlipayAuthManager;
import com.zhiping.garvotra.payment.alipay.AlipayPaymentManager;

public class AlipayManager {
    private static volatile boolean paid;

    /** For tests only: whether the next payments go through. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void doPay(final String orderId, final String alipayId,
                             final AlipayPaymentManager.SimpleAgreementPayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(orderId)) {
                    listener.paymentFailure("订单不存在");
                } else if (!AlipayAuthManager.isAuthorized(alipayId)) {
                    listener.paymentFailure("支付宝未授权");
                } else if (!paid) {
                    listener.paymentFailure("支付未完成");
                } else {
                    listener.paymentSuccess();
                }
            }
        });
    }
}
