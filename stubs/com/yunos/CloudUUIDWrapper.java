// Stand-in for the device SDK's cloud UUID (com.yunos.CloudUUIDWrapper): a random id made once per
// install and kept in the app's private preferences.
package com.yunos;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.tv.core.CoreApplication;

import java.util.UUID;

public class CloudUUIDWrapper {

    private static final String PREFS = "cloud_uuid";
    private static String sUUID;

    public static synchronized String getCloudUUID() {
        if (sUUID != null) {
            return sUUID;
        }
        Context ctx = CoreApplication.getApplication();
        if (ctx == null) {
            // no context yet: an id for this process only
            return sUUID = UUID.randomUUID().toString().replace("-", "");
        }
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sUUID = sp.getString("uuid", null);
        if (sUUID == null) {
            sUUID = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uuid", sUUID).apply();
        }
        return sUUID;
    }
}
