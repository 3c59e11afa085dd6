/*
 * Reads strings from the app's private preferences file through the process-wide application
 * context.
 */
package com.yunos.tv.core.common;

import android.content.Context;

import com.yunos.tv.core.CoreApplication;

/**
 * The application's shared preferences, read without a context.
 */
public class SharePreferences {

    public static final String NAME = "tvtaobao_sp";

    public static String getString(String key) {
        Context ctx = CoreApplication.getApplication();
        // Null until an application context is known, which requires the queue manager to have
        // recorded an activity.
        if (ctx == null) {
            return null;
        }
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
