package com.yunos.tvtaobao.biz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.util.ActivityPathRecorder;
import com.yunos.tv.core.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: keeps the activity queue up to date, reports the page to analytics
 * while it is in front, and hosts the wait and error dialogs.
 */
public abstract class BaseActivity extends Activity implements ActivityPathRecorder.PathNode {

    private boolean mForeground;
    private boolean mUTEntered;
    private Dialog mWaitDialog;
    private AlertDialog mErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityQueueManager.onTop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityQueueManager.onTop(this);
        mForeground = true;
        enterUT();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mForeground = false;
        exitUT();
    }

    @Override
    protected void onDestroy() {
        ActivityQueueManager.remove(this);
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        super.onDestroy();
    }

    protected boolean isForeground() {
        return mForeground;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * The page name analytics know the screen by.
     */
    public String getFullPageName() {
        return "Page_" + getPageName();
    }

    protected String getAppTag() {
        return "";
    }

    /**
     * The properties sent with the page; a new map each call, for the caller to add to.
     */
    public Map<String, String> getPageProperties() {
        Map<String, String> map = new HashMap<String, String>();
        String appTag = getAppTag();
        if (appTag != null && appTag.length() > 0) {
            map.put("from_app", appTag);
        }
        return map;
    }

    /**
     * Starts reporting this page to analytics (again, after exitUT).
     */
    public void enterUT() {
        if (mUTEntered) {
            return;
        }
        mUTEntered = true;
        Utils.utPageAppear(this, getFullPageName());
    }

    /**
     * Stops reporting this page, sending its properties, as when another page takes its place.
     */
    public void exitUT() {
        if (!mUTEntered) {
            return;
        }
        mUTEntered = false;
        Utils.utUpdatePageProperties(this, getPageProperties());
        Utils.utPageDisAppear(this);
    }

    /**
     * Shows or hides the spinner shown while the screen waits for data.
     */
    public void OnWaitProgressDialog(boolean show) {
        if (show) {
            if (isFinishing()) {
                return;
            }
            if (mWaitDialog == null) {
                mWaitDialog = new Dialog(this);
                mWaitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mWaitDialog.setContentView(new ProgressBar(this));
                if (mWaitDialog.getWindow() != null) {
                    mWaitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            if (!mWaitDialog.isShowing()) {
                mWaitDialog.show();
            }
        } else if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * Shows a request's error message; closing it finishes the screen when finishWhenClose.
     */
    public void showErrorDialog(String msg, final boolean finishWhenClose) {
        if (isFinishing()) {
            return;
        }
        OnWaitProgressDialog(false);
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        mErrorDialog = new AlertDialog.Builder(this)
                .setMessage(msg == null || msg.length() == 0 ? "网络不给力，请稍后再试" : msg)
                .setPositiveButton("确定", null)
                .create();
        mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finishWhenClose) {
                    finish();
                }
            }
        });
        mErrorDialog.show();
    }
}
