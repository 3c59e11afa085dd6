// Stands in for the billing SDK (com.zhiping.garvotra.payment): the authorisation page's task. It
// reports the authorisation QR code for the Alipay user, then waits until the user has authorised
// (only a test sets that) and reports the token; cancel(true) stops the wait. Reports arrive on the
// main thread.
package com.zhiping.garvotra.payment.alipay.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zhiping.garvotra.payment.alipay.AlipayAuthManager;

public class AlipayAuthTask extends AsyncTask<Void, AlipayAuthTask.AlipayAuthTaskResult, AlipayAuthTask.AlipayAuthTaskResult> {
    private static final long POLL_MS = 300;

    public enum STEP {GEN_QRCODE, TOKEN_GET}

    public enum STATUS {SUCCESS, FAILURE}

    public interface AlipayAuthTaskListener {
        void onReceivedAlipayAuthStateNotify(AlipayAuthTaskResult result);
    }

    public static class AlipayAuthTaskResult {
        private final STEP step;
        private final STATUS status;
        private final Object qrResult;

        AlipayAuthTaskResult(STEP step, STATUS status, Object qrResult) {
            this.step = step;
            this.status = status;
            this.qrResult = qrResult;
        }

        public STEP getStep() {
            return step;
        }

        public STATUS getStatus() {
            return status;
        }

        public Object getQrResult() {
            return qrResult;
        }
    }

    private String alipayUserId;
    private AlipayAuthTaskListener listener;

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }

    public void setListener(AlipayAuthTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected AlipayAuthTaskResult doInBackground(Void... voids) {
        if (TextUtils.isEmpty(alipayUserId)) {
            return new AlipayAuthTaskResult(STEP.GEN_QRCODE, STATUS.FAILURE, null);
        }
        AlipayQRResult qr = new AlipayQRResult();
        qr.qrCode = "https://qr.alipay.com/agreement?alipayUserId=" + alipayUserId;
        publishProgress(new AlipayAuthTaskResult(STEP.GEN_QRCODE, STATUS.SUCCESS, qr));
        while (!isCancelled()) {
            if (AlipayAuthManager.isAuthorized(alipayUserId)) {
                return new AlipayAuthTaskResult(STEP.TOKEN_GET, STATUS.SUCCESS, null);
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(AlipayAuthTaskResult... values) {
        if (listener != null && !isCancelled()) listener.onReceivedAlipayAuthStateNotify(values[0]);
    }

    @Override
    protected void onPostExecute(AlipayAuthTaskResult result) {
        if (listener != null && result != null) listener.onReceivedAlipayAuthStateNotify(result);
    }
}
