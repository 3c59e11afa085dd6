// Stands in for the billing SDK (com.zhiping.garvotra.payment): whether this device's Alipay user
// has authorised agreement payments. It answers not authorised, with the user's id and account,
// unless a test has called setAuthorized; the answer comes asynchronously on the main thread.
package com.zhiping.garvotra.payment.alipay;

import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class AlipayAuthManager {
    private static final String ALIPAY_USER_ID = "2088" + String.format("%012d", (long) (new Random().nextDouble() * 1e12));
    private static final String ACCOUNT = "alipay" + ALIPAY_USER_ID.substring(ALIPAY_USER_ID.length() - 4);
    private static volatile boolean authorized;

    public interface AuthCheckListener {
        void onAuthCheckResult(boolean isAuthorized, String alipayId, String account);
    }

    /** For tests only: whether the Alipay user has authorised. */
    public static void setAuthorized(boolean isAuthorized) {
        authorized = isAuthorized;
    }

    public static boolean isAuthorized(String alipayId) {
        return authorized && ALIPAY_USER_ID.equals(alipayId);
    }

    public static void authCheck(final AuthCheckListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthCheckResult(authorized, ALIPAY_USER_ID, ACCOUNT);
            }
        });
    }
}
