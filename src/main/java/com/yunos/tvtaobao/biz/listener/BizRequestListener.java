package com.yunos.tvtaobao.biz.listener;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * Turns a request's answer into {@link #onSuccess} (code 200) or {@link #onError}; when onError
 * returns false the activity shows an error dialog. Nothing is delivered once the activity is gone.
 */
public abstract class BizRequestListener<T> implements RequestListener<T> {

    public static final int CODE_SUCCESS = 200;

    protected final WeakReference<BaseActivity> mBaseActivityRef;

    public BizRequestListener(WeakReference<BaseActivity> activityRef) {
        mBaseActivityRef = activityRef;
    }

    /** @return true if handled; false lets the activity show the error dialog. */
    public abstract boolean onError(int resultCode, String msg);

    public abstract void onSuccess(T data);

    /** true: closing the error dialog finishes the activity. */
    public boolean ifFinishWhenCloseErrorDialog() {
        return false;
    }

    @Override
    public void onRequestDone(T data, int resultCode, String msg) {
        BaseActivity activity = mBaseActivityRef == null ? null : mBaseActivityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (resultCode == CODE_SUCCESS) {
            onSuccess(data);
        } else if (!onError(resultCode, msg)) {
            activity.showErrorDialog(msg, ifFinishWhenCloseErrorDialog());
        }
    }
}
