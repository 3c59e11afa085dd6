package com.yunos.tv.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.yunos.tv.blitz.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.aqm.ActivityQueueManager;

/**
 * The application: process-wide access to the application context and to the login state.
 */
public class CoreApplication extends Application {

    private static Context sApplication;

    /**
     * The application context: the application of the activities the queue manager knows.
     */
    public static Context getApplication() {
        if (sApplication == null) {
            Activity top = ActivityQueueManager.getTop();
            if (top != null) {
                sApplication = top.getApplication();
            }
        }
        return sApplication;
    }

    public static LoginHelper getLoginHelper(Context context) {
        return LoginHelperImpl.getJuLoginHelper();
    }
}
