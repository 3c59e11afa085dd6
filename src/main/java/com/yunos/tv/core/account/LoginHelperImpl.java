package com.yunos.tv.core.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ali.auth.third.core.model.Session;
import com.yunos.tv.blitz.account.LoginHelper;
import com.yunos.tvtaobao.zhuanti.tvbuy.listener.OnShowIVPageListener;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.BaseScanLoginView;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.HalfScanLoginView;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.LoginVerifyView;
import com.zalriria.android.loginverify.ScreenType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user of this process and the listeners told of each login. It needs no context,
 * so screens may register from their constructors.
 */
public class LoginHelperImpl implements LoginHelper {

    private static final LoginHelperImpl sInstance = new LoginHelperImpl();

    private final List<SyncLoginListener> mListeners = new ArrayList<SyncLoginListener>();
    private volatile String mUserId;
    private volatile String mNick;

    private LoginHelperImpl() {
    }

    public static LoginHelperImpl getJuLoginHelper() {
        return sInstance;
    }

    @Override
    public boolean isLogin() {
        return mUserId != null;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getNick() {
        return mNick;
    }

    /**
     * Stores the user and their nick and tells every listener onLogin(true), on the main thread.
     */
    public void login(String userId, String nick) {
        if (userId == null || userId.length() == 0) {
            notifyLogin(false);
            return;
        }
        mUserId = userId;
        mNick = nick;
        notifyLogin(true);
    }

    public void logout() {
        mUserId = null;
        mNick = null;
    }

    public void addReceiveLoginListener(SyncLoginListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeReceiveLoginListener(SyncLoginListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Opens the account login screen; its outcome reaches the listeners through login().
     */
    public void startYunosAccountActivity(Context context, boolean unused) {
        // A dialog holding the scan-login view; an account that needs the identity check swaps it
        // for the SMS check. The QR login saves the account itself (AccountUtil, so login() tells
        // the listeners); the SMS check's session is saved here; a dialog closed without a login
        // tells the listeners onLogin(false).
        final Dialog dialog = new Dialog(context);
        final boolean[] done = {false};
        final FrameLayout frame = new FrameLayout(context);
        final HalfScanLoginView scanView = new HalfScanLoginView(context, ScreenType.VERTICAL);
        final LoginVerifyView verifyView = new LoginVerifyView(context, ScreenType.VERTICAL);
        verifyView.setVisibility(View.GONE);
        frame.addView(scanView);
        frame.addView(verifyView);
        scanView.setOnQrLoginListener(new BaseScanLoginView.OnQrLoginListener() {
            @Override
            public void onLoginSuccess(Session session) {
                done[0] = true;
                dialog.dismiss();
            }

            @Override
            public void toQuickLogin() {
            }
        });
        scanView.setOnShowIVPageListener(new OnShowIVPageListener() {
            @Override
            public void showIVPage(Map<String, String> params, String scene, String token) {
                scanView.setVisibility(View.GONE);
                verifyView.setVisibility(View.VISIBLE);
                verifyView.show(params, scene, token);
                verifyView.setOnLoginVerifyListener(new LoginVerifyView.OnLoginVerifyListener() {
                    @Override
                    public void onVerifySuccess(Session session) {
                        done[0] = true;
                        login(session.userid, session.nick);
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!done[0]) {
                    done[0] = true;
                    notifyLogin(false);
                }
            }
        });
        dialog.setContentView(frame);
        dialog.show();
    }

    private void notifyLogin(final boolean success) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                List<SyncLoginListener> listeners;
                synchronized (mListeners) {
                    listeners = new ArrayList<SyncLoginListener>(mListeners);
                }
                for (SyncLoginListener l : listeners) {
                    l.onLogin(success);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
