package com.yunos.tv.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.yunos.CloudUUIDWrapper;

/**
 * Settings of the app and the identifiers of this device sent with requests.
 */
public class Config {

    private static final String CHANNEL = "tvtaobao";
    private static volatile String sServerBase;

    /**
     * The address of the shopping server, e.g. "http://127.0.0.1:12345", with no trailing slash.
     */
    public static void setServerBase(String base) {
        if (base != null && base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        sServerBase = base;
    }

    public static String getServerBase() {
        return sServerBase;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    /**
     * The device token: the device's cloud id.
     */
    public static String getUmtoken(Context context) {
        return CloudUUIDWrapper.getCloudUUID();
    }

    /**
     * The app key given in the manifest's meta-data "appkey", or null.
     */
    public static String getDeviceAppKey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            return meta == null ? null : meta.getString("appkey");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The security token of the device; there is no security module here, so none.
     */
    public static String getWua(Context context) {
        return null;
    }

    public static boolean isSimulator(Context context) {
        String fp = String.valueOf(Build.FINGERPRINT);
        return fp.startsWith("generic") || fp.contains("emulator") || fp.contains("robolectric")
                || String.valueOf(Build.MODEL).contains("Emulator") || "goldfish".equals(Build.HARDWARE);
    }

    /**
     * The system's user agent.
     */
    public static String getAndroidSystem(Context context) {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.length() == 0) {
            agent = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
        }
        return agent;
    }
}
