/*
 * An abstract view for QR-code login. The constructor calls the subclass's init, which builds
 * qrView. It then creates and starts a QRCodeLoginPresent with this view and qrView, forwards
 * IV-page requests to a listener, and adds a PopView last. When login succeeds, a welcome pop-up
 * is shown on the UI thread, and the OnQrLoginListener is told only after the pop-up is dismissed.
 * Detaching clears the presenter.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.ali.auth.third.core.model.Session;
import com.zalriria.android.loginverify.ScreenType;
import com.yunos.tvtaobao.zhuanti.tvbuy.listener.OnShowIVPageListener;
import com.yunos.tvtaobao.zhuanti.tvbuy.listener.QRCodeLoginCallback;
import com.yunos.tvtaobao.zhuanti.tvbuy.presenter.QRCodeLoginPresent;

import java.util.Map;

/**
 * 二维码登录控件
 */

public abstract class BaseScanLoginView extends FrameLayout implements QRCodeLoginCallback {


    /**
     * Cleared and set to null on detach; nothing here creates it again if the view is attached
     * once more.
     */
    private QRCodeLoginPresent qrCodeLoginPresent;
    protected CustomNQRView qrView;
    protected Context context;
    protected OnQrLoginListener onQrLoginListener;
    private PopView popView;
    private OnShowIVPageListener onShowIVPageListener;

    public BaseScanLoginView(@NonNull Context context, ScreenType screenType) {
        super(context);
        this.context = context;
        // init runs inside this constructor, before the subclass's own field initializers, so
        // values it stores in subclass fields that have initializers are overwritten afterwards.
        init(screenType);
        qrCodeLoginPresent = new QRCodeLoginPresent(context, this, qrView);
        qrCodeLoginPresent.init();

        // A subclass may leave qrView null; the presenter then still gets null, and no IV-page
        // forwarding is set up.
        if (null != qrView) {
            qrView.setOnShowIVPage(new CustomNQRView.OnShowIVPage() {
                @Override
                public void showIVPage(Map map, String scene, String token) {

                    // The listener is read when the callback fires, so it can be set after
                    // construction.
                    if (null != onShowIVPageListener) {
                        onShowIVPageListener.showIVPage(map, scene, token);
                    }
                }
            });
        }
        initPopView(screenType);
    }

    public void setOnShowIVPageListener(OnShowIVPageListener onShowIVPageListener) {
        this.onShowIVPageListener = onShowIVPageListener;
    }

    private void initPopView(ScreenType screenType) {
        popView = new PopView(context, screenType);
        // Added after the subclass's views, so the FrameLayout draws it on top of them.
        addView(popView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != qrCodeLoginPresent) {
            qrCodeLoginPresent.clear();
            qrCodeLoginPresent = null;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onLoginSuccess(final Session session) {
        // Runs only when the context is an Activity; otherwise nothing is shown and the listener
        // is never told.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String  msg= session.nick+",欢迎回来！";
                    // The listener is called from the dismiss callback, so the caller sees the
                    // success only after the welcome message has closed.
                    popView.show(msg, new PopView.OnPopViewDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (null != onQrLoginListener) {
                                onQrLoginListener.onLoginSuccess(session);
                            }
                        }
                    });
                }
            });
        }
    }

    public void setOnQrLoginListener(OnQrLoginListener onQrLoginListener) {
        this.onQrLoginListener = onQrLoginListener;
    }

    /**
     * Must set qrView and add the subclass's views; it is called before the presenter is created.
     */
    protected abstract void init(ScreenType screenType);

    public interface OnQrLoginListener {
        void onLoginSuccess(Session session);

        /**
         * Nothing in this class calls this method.
         */
        void toQuickLogin();
    }
}
