/*
 * Runs a QR-code login whose steps all pass through one main-looper handler. init registers this
 * object for QR results and queues REFALSH_QR_SCAN_CODE, whose case calls login(); login() gives
 * the view a callback and asks it to show a code. Each loaded bitmap comes back as REFALSH_IMAGE,
 * goes to loginCallback, and schedules the next refresh 60 seconds later. Scan, failure and
 * refresh events become handler messages too, sharing TYPE, isFirst and isClear with the view
 * callbacks. Call init after construction; clear() drops all pending messages and the view, and
 * stops later images from being forwarded.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.ali.auth.third.core.model.Session;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.zhuanti.tvbuy.listener.QRCodeLoginCallback;
import com.yunos.tvtaobao.zhuanti.tvbuy.listener.QRTaskListener;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.CustomNQRView;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class QRCodeLoginPresent implements QRTaskListener.QRResultListener {
    private final static String TAG = "QRCodeLoginPresent";

    private Context context;

    private QRCodeLoginCallback loginCallback;

    private CustomNQRView qrView;

    /** 显示扫描码 */
    public final static int SHOW_QR_SCAN_CODE = 30;
    /** 隐藏扫描码 */
    public final static int HIDE_QR_SCAN_CODE = 31;
    /** 刷新扫描码 */
    public final static int REFALSH_QR_SCAN_CODE = 32;
    /** 显示二维码过期 */
    public final static int SHOW_QR_OVERDUE = 33;
    /** 隐藏二维码过期 */
    public final static int HIDE_QR_OVERDUE = 34;

    public final static int LOGIN_ERROR = 36;

    public static final int REFRESH_SCAN_CODE = 35;

    /**
     * Records which path asked for the current code: TYPE_TIME_OUT from the 60-second timer,
     * TYPE_REFRESH_CODE from a REFRESH_SCAN_CODE request.
     */
    private String TYPE = TYPE_TIME_OUT;

    public final static String TYPE_REFRESH_CODE = "refresh_code";
    public final static String TYPE_TIME_OUT = "time_out";

    /**
     * 刷新二维码的间隔
     */
    public static final int REFALSH_TIME = 60 * 1000;
    /**
     * 扫码成功后隐藏扫描码的延时
     */
    public static final int HIDE_QR_SCAN_TIME = 58 * 1000;

    /** 刷新Image */
    public final static int REFALSH_IMAGE = 29;

    /**
     * 隐藏二维码过期的延时
     */
    public static final int HIDE_ORVER_QR_TIME = 3 * 1000;

    /**
     * Runs on the main looper, so every case of handleMessage and every posted runnable runs on
     * the UI thread whatever thread the event came from.
     */
    private final LoginHandle handler = new LoginHandle(this);

    /** 控制是否第一次刷新image */
    private boolean isFirst;
    /** 用于判断是都需要清除 */
    private boolean isClear;

    /**
     * Replaced with the controller that arrives with each loaded image.
     */
    private  NQrCodeLoginCallback.NQrCodeLoginController mNQrCodeLoginController;

    public QRCodeLoginPresent(Context context, QRCodeLoginCallback loginCallback,
                              CustomNQRView qrView) {
        this.context = context;
        this.loginCallback = loginCallback;
        this.qrView = qrView;
    }

    /**
     * The first refresh is queued rather than called directly, so login() runs on the main thread
     * even if init is called elsewhere.
     */
    public void init() {
        QRTaskListener.registerQRListener(this);

        isFirst = true;
        isClear = false;

        handler.sendEmptyMessage(REFALSH_QR_SCAN_CODE);

    }

    /**
     * Only the loginCallback call is moved to the main thread; the account save and the listener
     * notice run at once on the calling thread, so they may finish before loginCallback hears of
     * the login.
     */
    @Override
    public void onQRLoginSuccess(final Session session) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                ZpLogger.e(TAG, "login success");
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(session);
                }
            }
        });
        // 保存用户信息
        AccountUtil.saveAccountInfo(context, session);

        AccountUtil.notifyListener(context, AccountUtil.ACTION.LOGIN_ACTION);
    }

    @Override
    public void onQRLoginFailure(int code, String msg) {

        handler.sendEmptyMessage(LOGIN_ERROR);
    }

    @Override
    public void onQRScanCodeSuccess(int code, String json) {

        handler.sendEmptyMessage(SHOW_QR_SCAN_CODE);
    }

    @Override
    public void onRefreshQRCode(int code, String msg) {

        handler.sendEmptyMessage(REFRESH_SCAN_CODE);
    }

    /**
     * Static, and holds the presenter only weakly, so delayed messages queued up to 60 seconds
     * ahead do not keep it alive; once it is collected, each message is dropped.
     */
    private static class LoginHandle extends Handler {

        private WeakReference<QRCodeLoginPresent> qrCodeLoginPresentWeakReference;

        public LoginHandle(QRCodeLoginPresent qrCodeLoginPresent) {
            super(Looper.getMainLooper());
            this.qrCodeLoginPresentWeakReference = new WeakReference<QRCodeLoginPresent>(
                qrCodeLoginPresent);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            QRCodeLoginPresent qrCodeLoginPresent = qrCodeLoginPresentWeakReference.get();
            if (qrCodeLoginPresent == null) {
                return;
            }

            switch (msg.what) {
                case REFALSH_QR_SCAN_CODE:
                    // 后台生成二维码信息
                    ZpLogger.e(TAG, "展示二维码");
                    qrCodeLoginPresent.TYPE = TYPE_TIME_OUT;
                    qrCodeLoginPresent.login();
                    break;
                case SHOW_QR_SCAN_CODE:
                    // 扫码成功
                    ZpLogger.e(TAG, "扫码成功！！！！！");
                    if (qrCodeLoginPresent.loginCallback != null) {
                        qrCodeLoginPresent.loginCallback.onScanSuccess();
                    }

                    // Removing any pending hide before queuing a new one keeps only one hide
                    // queued, and restarts the 58-second delay on each repeat scan.
                    if (qrCodeLoginPresent.handler.hasMessages(HIDE_QR_SCAN_CODE)) {
                        qrCodeLoginPresent.handler.removeMessages(HIDE_QR_SCAN_CODE);
                    }

                    qrCodeLoginPresent.handler.sendEmptyMessageDelayed(HIDE_QR_SCAN_CODE, HIDE_QR_SCAN_TIME);
                    break;
                // A failed login gets a new code 3 seconds later.
                case LOGIN_ERROR:

                    qrCodeLoginPresent.handler.sendEmptyMessageDelayed(REFRESH_SCAN_CODE, HIDE_ORVER_QR_TIME);
                    break;
                // Example: the first image at 0 s only reaches the callback and queues a refresh
                // for 60 s; at 60 s login() loads a new image, and because isFirst is now false,
                // SHOW_QR_OVERDUE is sent first, then the new bitmap, then a refresh for 120 s.
                case REFALSH_IMAGE:

                    Bitmap qr = (Bitmap) msg.obj;
                    try {

                        ZpLogger.e(TAG, "登录二维码的 json = " + qr);
                        if (!qrCodeLoginPresent.isFirst) {
                            // 将调拨过期
                            if (qrCodeLoginPresent.handler.hasMessages(SHOW_QR_OVERDUE)) {
                                qrCodeLoginPresent.handler.removeMessages(SHOW_QR_OVERDUE);
                            }
                            qrCodeLoginPresent.handler.sendEmptyMessage(SHOW_QR_OVERDUE);
                        }
                        qrCodeLoginPresent.isFirst = false;
                        ZpLogger.e(TAG, "json : " + qr);
                        if (qrCodeLoginPresent.loginCallback != null) {
                            qrCodeLoginPresent.loginCallback.onRefreshCodeBitmap(qr);
                        }

                        // A manual refresh also ends here, so any pending timer is dropped;
                        // otherwise two refresh cycles would overlap and the code would change
                        // twice per period.
                        if(qrCodeLoginPresent.handler.hasMessages(REFALSH_QR_SCAN_CODE)) {
                            qrCodeLoginPresent.handler.removeMessages(REFALSH_QR_SCAN_CODE);
                        }

                        qrCodeLoginPresent.handler.sendEmptyMessageDelayed(REFALSH_QR_SCAN_CODE, REFALSH_TIME);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Tells the callback the shown code has timed out, then queues HIDE_QR_OVERDUE
                // after 3 seconds, replacing any earlier one.
                case SHOW_QR_OVERDUE:
                    ZpLogger.e(TAG, "登录超时");
                    if (qrCodeLoginPresent.loginCallback != null) {
                        qrCodeLoginPresent.loginCallback.onLoginOverTime();
                    }

                    if (!TYPE_REFRESH_CODE.equals(qrCodeLoginPresent.TYPE)
                        && TYPE_TIME_OUT.equals(qrCodeLoginPresent.TYPE)) {

                    }
                    ;

                    if (qrCodeLoginPresent.handler.hasMessages(HIDE_QR_OVERDUE)) {
                        qrCodeLoginPresent.handler.removeMessages(HIDE_QR_OVERDUE);
                    }
                    qrCodeLoginPresent.handler.sendEmptyMessageDelayed(HIDE_QR_OVERDUE, HIDE_ORVER_QR_TIME);
                    break;
                case REFRESH_SCAN_CODE:

                    // Marks this code as a requested refresh; the timer path sets TYPE back to
                    // TYPE_TIME_OUT.
                    qrCodeLoginPresent.TYPE = TYPE_REFRESH_CODE;
                    qrCodeLoginPresent.login();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each call gives the view a new callback and asks for a new 300 by 300 code; the
     * LoginCallback passed to showQR only logs, and results reach this object only through the
     * NQrCodeLoginCallback. Does nothing once clear() has nulled qrView.
     */
    private void login() {
        ZpLogger.d(TAG, "login start : ");

        if (qrView != null) {
            qrView.setNQrCodeLoginCallback(new NQrCodeLoginCallback(){

                @Override
                public void onQrImageLoaded(String s,
                                            Bitmap bitmap,
                                            NQrCodeLoginController nQrCodeLoginController) {
                    ZpLogger.d(TAG,"onQRUrlRetrieved  bitmap : "+bitmap);
                    mNQrCodeLoginController = nQrCodeLoginController;
                    // isClear is checked again just before sending, so an image that arrives after
                    // clear() is not forwarded as REFALSH_IMAGE.
                    if (!isClear()){
                        Message message = handler.obtainMessage();
                        message.obj = bitmap;
                        message.what = REFALSH_IMAGE;
                        if (isClear()){
                            cancelLoginCallback();
                            return;
                        }
                        handler.sendMessage(message);
                    }else{
                        cancelLoginCallback();
                    }

                }

                @Override
                public void onSuccess(Session session) {
                    onQRLoginSuccess(session);
                    ZpLogger.e(TAG, "login success");
                }

                @Override
                public void onFailure(int i, String s) {
                    onQRLoginFailure(i,s);
                    ZpLogger.e(TAG, "login fail");
                }

                @Override
                public void onQrImageStatusChanged(String token, int status) {
                    // Status 5 follows the scan-success path, 6 asks for a new code, 4 is ignored,
                    // and any other value is handled as a login error, which brings a new code 3
                    // seconds later.
                    if (status == 5) {
                        handler.sendEmptyMessage(SHOW_QR_SCAN_CODE);
                    } else if (status == 6) {
                        handler.sendEmptyMessage(REFRESH_SCAN_CODE);
                    } else if (status != 4){
						handler.sendEmptyMessage(LOGIN_ERROR);
                    }
                }
            });

            // The size map is an anonymous HashMap subclass filled in its initializer block.
            qrView.showQR(new HashMap<String, String>(){{
                put("width","300");
                put("height","300");
            }}, new LoginCallback(){

                @Override
                public void onSuccess(Session session) {
                    ZpLogger.e(TAG, "login success");
                }

                @Override
                public void onFailure(int i, String s) {
                    ZpLogger.e(TAG, "login fail");
                }
            });

        }

    }

    /**
     * removeCallbacksAndMessages(null) drops every queued message and posted runnable, the pending
     * 60-second refresh and any queued success callback included, so no further code is requested.
     */
    public void clear() {

        if (handler != null) {
            // 停止发送
            handler.removeCallbacksAndMessages(null);
        }
        if (qrView != null) {
            qrView = null;
        }

        cancelLoginCallback();
        isClear = true;
    }

    private void cancelLoginCallback(){
    }

    private boolean isClear(){
        return isClear;
    }
}
