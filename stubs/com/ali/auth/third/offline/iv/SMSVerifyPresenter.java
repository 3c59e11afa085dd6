// Stands in for the sign-in SDK's (com.ali.auth.third) SMS identity check: asks the server to send
// the code to the user's phone and verifies the code typed; answers on the main thread.
package com.ali.auth.third.offline.iv;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.RpcResponse;
import com.ali.auth.third.core.rpc.Rpc;

import org.json.JSONObject;

public class SMSVerifyPresenter {
    private final SmsVerifyFormView view;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SMSVerifyPresenter(SmsVerifyFormView view) {
        this.view = view;
    }

    public void sendSMS(final IVParam param) {
        final String ivToken = param.ivToken;
        final String mobile = param.mobileNum;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject data = Rpc.call("login/sms/send", "ivToken", ivToken, "mobile", mobile,
                        "page", view.getPageName());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.onSendSMSSuccess(data.optLong("countdown", 60000));
                        }
                    });
                } catch (final Rpc.RpcException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            RpcResponse response = new RpcResponse();
                            try {
                                response.returnValue = new JSONObject().put("message", e.getMessage()).toString();
                            } catch (Exception ignored) {
                            }
                            view.onSMSSendFail(response);
                        }
                    });
                }
            }
        });
    }

    public void verifyCode(final IVParam param) {
        final String ivToken = param.ivToken;
        final String code = param.checkCode;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject data = Rpc.call("login/sms/verify", "ivToken", ivToken, "code", code);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.onVerifySuccess(data.optString("ivToken"));
                        }
                    });
                } catch (final Rpc.RpcException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.onVerifyFail(e.code, e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
