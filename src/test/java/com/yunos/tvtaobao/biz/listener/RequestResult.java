package com.yunos.tvtaobao.biz.listener;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

import java.lang.ref.WeakReference;

/** Tests' listener: keeps the data or "code msg" of the answer. */
public class RequestResult<T> extends BizRequestListener<T> {
    public T data;
    public String error;

    public RequestResult(BaseActivity activity) {
        super(new WeakReference<>(activity));
    }

    @Override
    public boolean onError(int resultCode, String msg) {
        error = resultCode + " " + msg;
        return true;
    }

    @Override
    public void onSuccess(T data) {
        this.data = data;
    }

    public RequestResult<T> settle() throws InterruptedException {
        settleAll();
        return this;
    }

    /** Runs the main looper until no request is in flight. */
    public static void settleAll() throws InterruptedException {
        while (BusinessRequest.inFlight() > 0) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
