/*
 * Runs the SMS verification step of login: it inflates a verify layout chosen by screen type,
 * overlays a PopView for messages, and drives an SMS presenter. show fills the shared IVParam from
 * a map, builds a presenter whose callbacks update the layout, wires the layout's buttons, and
 * sends the first SMS; the button handlers use the presenter, so show has to run before them. A
 * verified code yields an iv token that LoginByIVTokenTask exchanges for a session; a welcome tip
 * is then shown, and the OnLoginVerifyListener is told only after that tip is dismissed. Errors go
 * to a toast on FULL screens and to the PopView otherwise.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.RpcResponse;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.offline.iv.IVParam;
import com.ali.auth.third.offline.iv.SMSVerifyPresenter;
import com.ali.auth.third.offline.iv.SmsVerifyFormView;
import com.ali.auth.third.offline.login.task.LoginByIVTokenTask;
import com.zalriria.android.loginverify.ScreenType;
import com.zalriria.android.loginverify.VerifyLayout;
import com.zalriria.android.values.StringUtil;
import com.yunos.tvtaobao.zhuanti.R;
import com.zhiping.dev.android.logger.ZpLogger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVerifyView extends FrameLayout {
    private static final String TAG = "LoginVertifyView";

    private VerifyLayout verifyLayout;
    //弹框显示
    private PopView popView;

    /**
     * Replaced on every call to show; the layout's button handlers always use the newest instance.
     */
    protected SMSVerifyPresenter presenter;
    private OnLoginVerifyListener onLoginVerifyListener;

    // 短信验证中需要的参数
    protected IVParam iVParams;

    /**
     * Returned from the form view's getPageName callback.
     */
    public static final String PAGE_NAME = "Page_Reg";

    private ScreenType screenType;

    public LoginVerifyView(@NonNull Context context, ScreenType screenType) {
        super(context);

        this.screenType = screenType;

        // The verify layout is inflated before the PopView is added, so the pop view is the last
        // child and draws on top of it.
        initView(screenType);
        initPopView(screenType);

        iVParams = new IVParam();
    }

    private void initView(ScreenType screenType) {
        int res = 0;
        // A screen type other than these three leaves res at 0.
        if (screenType == ScreenType.FULL) {
            res = R.layout.garvotra_layout_full_login_vertify_view;
        } else if (screenType == ScreenType.HORIZONTAL) {
            res = R.layout.garvotra_layout_full_login_vertify_view_h;
        } else if (screenType == ScreenType.VERTICAL) {
            res = R.layout.garvotra_layout_full_login_vertify_view_v;
        }

        LayoutInflater.from(getContext()).inflate(res, this, true);
        verifyLayout = (VerifyLayout) findViewById(R.id.vertify_layout);
    }

    private void initPopView(ScreenType screenType) {
        popView = new PopView(getContext(), screenType);
        addView(popView);
    }

    public void show(Map params, final String scene, final String loginToken) {

        if (params != null) {
            // A null map leaves any earlier mobile number and token in place; the values come from
            // the "mobile" and "iv_token" keys and are cast to String, and the validator tag is
            // set to a fixed value with them.
            iVParams.mobileNum = (String) params.get("mobile");
            iVParams.ivToken = (String) params.get("iv_token");
            iVParams.validatorTag = "8";
        }

        presenter = new SMSVerifyPresenter(new SmsVerifyFormView() {
            @Override
            public void onSendSMSSuccess(long millSecond) {
                ZpLogger.d(TAG, ".onSendSMSSuccess " + millSecond);
                verifyLayout.setPhoneNum(StringUtil.maskMobile(iVParams.mobileNum));
                // The presenter reports milliseconds and the countdown takes whole seconds, e.g.
                // 60000 ms becomes 60.
                verifyLayout.countDownStart((int) (millSecond/1000), 6);
            }

            @Override
            public void onSMSSendFail(RpcResponse rpcResponse) {
                ZpLogger.d(TAG, ".onSMSSendFail " + (rpcResponse != null?rpcResponse.returnValue:"null"));
                // The message comes from the "message" field of the response's string return
                // value; when the value is not a string, does not parse or lacks the field, the
                // fixed network-trouble text is used instead. A null response only clears the
                // input.
                verifyLayout.clearTxt(6);
                if (rpcResponse != null) {
                    String message = "";
                    if (rpcResponse != null && rpcResponse.returnValue instanceof String) {
                        String responseValue = (String) rpcResponse.returnValue;
                        try {
                            JSONObject jsonObject = new JSONObject(responseValue);
                            message = jsonObject.optString("message");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (com.ali.auth.third.core.util.StringUtil.isEmpty(message)) {
                        message = "亲，您的手机网络不太顺畅喔~";
                    }
                    verifyLayout.sendCodeError(6, message);
                    showErrorMessage(screenType, message);
                }
            }

            @Override
            public String getPageName() {
                return PAGE_NAME;
            }

            @Override
            public void onVerifySuccess(String ivtoken) {
                ZpLogger.d(TAG, ".onVerifySuccess " + ivtoken);
                // The scene and login token captured when show was called travel with the new iv
                // token into the login task.
                loginByIVTokenTask(scene, loginToken, ivtoken);
            }

            @Override
            public void onVerifyFail(int code, String message) {
                ZpLogger.d(TAG, ".onVerifyFail " + code + "," + message);
                // An empty failure message is replaced by the same fixed network-trouble text used
                // elsewhere in this view.
                if (com.ali.auth.third.core.util.StringUtil.isEmpty(message)) {
                    showErrorMessage(screenType, "亲，您的手机网络不太顺畅喔~");
                } else {

                    showErrorMessage(screenType, message);
                }
            }

        });

        // The action listener is set before the first SMS goes out, so the confirm and resend
        // buttons work while the code is on its way.
        initVerifyLayout();

        presenter.sendSMS(iVParams);
    }

    private void initVerifyLayout() {
        verifyLayout.setActionListener(new VerifyLayout.ActionListener() {

            @Override
            public void onCountDownFinish() {
                verifyLayout.clearTxt(6);
            }

            @Override
            public void onSureClick(String smsCode) {
                // The entered code is stored in the shared params, so verifyCode sends it together
                // with the mobile number and token set in show.
                iVParams.checkCode = smsCode;
                presenter.verifyCode(iVParams);
            }

            @Override
            public void onReVerifyClick() {
                // Resending reuses the same params, including any code entered earlier.
                presenter.sendSMS(iVParams);
            }
        });
    }

    public void showErrorMessage(ScreenType screenType, String message) {
        // FULL screens use a toast; other screens use the overlaid PopView with no dismiss
        // callback.
        if (screenType == ScreenType.FULL) {
            TvToast.Builder builder = new TvToast.Builder(getContext());
            TvToast toast = builder.setMainContent(message).create();
            toast.show();
        } else {
            popView.show(message, null);
        }
    }

    private void loginByIVTokenTask(final String scene, String loginToken, String ivToken) {

        // The task runs on the shared thread pool executor rather than the serial default, with
        // arguments in the order login token, scene, then the iv token prefixed by
        // "havana_iv_token=".
        LoginByIVTokenTask task = new LoginByIVTokenTask(null,
                new LoginCallback() {
                    @Override
                    public void onSuccess(final Session session) {
                        // The welcome tip uses the session's nick; the listener fires from the pop
                        // view's dismiss callback, which on non-FULL screens runs after the
                        // 2-second display.
                        final String tip = session.nick + "，欢迎回来！";
                        popView.show(tip, new PopView.OnPopViewDismissListener() {

                            @Override
                            public void onDismiss() {
                                if (onLoginVerifyListener != null) {
                                    onLoginVerifyListener.onVerifySuccess(session);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // Falls back to the fixed network-trouble text when the login failure
                        // carries no message.
                        if (com.ali.auth.third.core.util.StringUtil.isEmpty(s)) {
                            showErrorMessage(screenType, "亲，您的手机网络不太顺畅喔~");
                        } else {
                            showErrorMessage(screenType, s);
                        }
                    }
                });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {loginToken, scene,
                "havana_iv_token=" + ivToken});
    }

    public interface OnLoginVerifyListener {
        void onVerifySuccess(Session session);
    }

    public void setOnLoginVerifyListener(OnLoginVerifyListener onLoginVertifyListener) {
        // Only one listener is kept, and a later call replaces the earlier one.
        onLoginVerifyListener = onLoginVertifyListener;
    }
}
