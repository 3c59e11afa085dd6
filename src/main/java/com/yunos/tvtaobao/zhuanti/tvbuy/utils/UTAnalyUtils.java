/*
 * Sends tracking hits through the UTAnalytics default tracker and keeps static state (page tag,
 * type, program, episode) that every caller shares. utUpdatePage sets that state. utbcContronl and
 * utCustomHit pass their properties through addCommonParams, which adds the current tag and type.
 * The page-appear, disappear and property methods put "biankanbianmai_" in front of page names. An
 * optional static listener is told about page updates and custom hits before the tracker is
 * called.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * UT统计
 */

public class UTAnalyUtils {

    /**
     * The forward reference works because PageNameTAG_BKBM is a compile-time constant, so this
     * starts as "biankanbianmai" until utUpdatePage replaces it.
     */
    public static String PageNameTAG = UTAnalyUtils.PageNameTAG_BKBM;

    public static final String PageNameTAG_BKBM = "biankanbianmai";

    /**
     * Written by utUpdatePage; nothing in this class reads these two fields.
     */
    public static String ProgramName = "";
    public static String CurrentEpisode = "";

    public static final String TYPE_FULLGAME = "fullgame"; //全屏玩游戏
    public static final String TYPE_HALFGAME = "halfgame";//半屏
    public static final String TYPE_TYSEARCH = "tvsearch";
    public static final String TYPE_ZALRIRIA = "zalriria";//默认是tvtaobao页面
    public static final String TYPE_TVTAOBAOLIVE = "zalririaLive";
    public static final String TYPE_VENUE = "hfgame";
    public static final String TYPE_CUSTOMER = "customer";
    public static final String TYPE_BANNER = "zalriRiaBanner";

    public static final String TYPE_SELECT_ADDRESS = "Page_SelectAddress";

    /**
     * Sent as the "type" property on every control and custom hit; changed by utUpdatePage and
     * utPageAppear.
     */
    public static String Type = TYPE_ZALRIRIA;

    public static final String MOD_FULL = "quanping";// 全屏
    public static final String MOD_V = "shuping";// 竖屏
    public static final String MOD_H = "hengping";// 横屏

    /**
     * Only setModel writes this field, and nothing in this class reads it.
     */
    private static String Model = "";


    public static void setModel(String model) {
        Model = model;

    }


    /**
     * A single shared listener: setting a new one replaces the old one. It is called on the
     * caller's thread before the tracker.
     */
    public static OnUTNotifyListener mOnUTNotifyListener;

    public interface OnUTNotifyListener {
        void utNotifyResult(String pageName, String eventName, Map<String, String> properties);
    }

    public static void setOnUTNotifyListener(OnUTNotifyListener onUTNotifyListener) {
        mOnUTNotifyListener = onUTNotifyListener;
    }

    /**
     * Stores type, program name, episode and tag first, so hits sent later carry them. The page name is tag
     * + "_" + type, e.g. "biankanbianmai" and "halfgame" give "biankanbianmai_halfgame". Without a
     * context only the tracker update is skipped; the static fields still change.
     */
    public static void utUpdatePage(Context context, String pageNameTAG, String type, String programName, String currentEpisode) {
        Type = type;
        ProgramName = programName;
        CurrentEpisode = currentEpisode;
        PageNameTAG = pageNameTAG;
        String pageName = pageNameTAG + "_" + Type;
        if (mOnUTNotifyListener != null) {
            mOnUTNotifyListener.utNotifyResult(pageName, null, null);
        }

        if (context != null) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(context, pageName);
        }
    }

    /**
     * A null map becomes a new map here; a map the caller passes in is changed in place with the
     * common keys.
     */
    public static void utbcContronl(String controlName, Map<String, String> properties) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(controlName);
        properties = addCommonParams(properties, controlName);
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void userLogin(String userName, String userId) {
        UTAnalytics.getInstance().updateUserAccount(userName, userId);
    }

    public static void utCustomHit(String eventId, Map<String, String> properties) {
        utCustomHit(null, eventId, properties);
    }

    public static void utCustomHit(String pageName, String eventId, Map<String, String> properties) {
        // An empty name falls back to the tracker's current page, then to PageNameTAG, with no
        // prefix added. A given name gets the prefix once: "detail" with event "click" gives page
        // "biankanbianmai_detail" and event "biankanbianmai_detail_click".
        if (TextUtils.isEmpty(pageName)) {
            pageName = UTPageHitHelper.getInstance().getCurrentPageName();
            if (TextUtils.isEmpty(pageName)) {
                pageName = PageNameTAG;
            }
        } else {
            if (!pageName.startsWith(PageNameTAG_BKBM)) {
                pageName = PageNameTAG_BKBM + "_" + pageName;
            }
        }

        String evenName = pageName + "_" + eventId;
        // The listener runs before addCommonParams, so it gets the caller's map without eventName,
        // pagenametag and type, or null if none was passed.
        if (mOnUTNotifyListener != null) {
            mOnUTNotifyListener.utNotifyResult(pageName, eventId, properties);
        }

        properties = addCommonParams(properties, eventId);

        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(evenName);

        builder.setEventPage(pageName);
        builder.setDurationOnEvent(2341);
        builder.setProperty("curent_time", "" + System.currentTimeMillis());
        builder.setProperty("curent_thread", "" + Thread.currentThread().getId());
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());

    }


    /**
     * Returns a new HashMap for null input, otherwise the same map changed in place. A non-empty
     * eventName from the caller is kept; pagenametag and type are always overwritten with the
     * current static values.
     */
    public static Map<String, String> addCommonParams(Map<String, String> properties, String eventId) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        if (TextUtils.isEmpty(properties.get("eventName"))) {
            properties.put("eventName", eventId);
        }
        properties.put("pagenametag", PageNameTAG);
        properties.put("type", Type);
        return properties;
    }

    public static void utPageAppear(String type, String pageName) {
        // Both arguments are required; if either is empty, Type is also left unchanged.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(pageName)) {
            return;
        }

        Type = type;
        // The prefix is always added here, with no startsWith check: "detail" becomes
        // "biankanbianmai_detail". That string is passed to the tracker twice.
        pageName = PageNameTAG_BKBM + "_" + pageName;

        try {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageName, pageName);
        } catch (Throwable throwable) {
            // Any error from the tracker is printed and swallowed, so a failed page-appear never
            // reaches the caller.
            throwable.printStackTrace();
        }

    }

    /**
     * Falls back to the tracker's current page and does nothing if there is none. The prefix is
     * added only when missing, so names made by utPageAppear are not prefixed twice.
     */
    public static void pageDisAppear(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = UTPageHitHelper.getInstance().getCurrentPageName();
            if (TextUtils.isEmpty(pageName)) {
                return;
            }
        }

        if (!pageName.startsWith(PageNameTAG_BKBM)) {
            pageName = PageNameTAG_BKBM + "_" + pageName;
        }

        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageName);
    }


    /**
     * Resolves the page name the same way as pageDisAppear. The properties go to the tracker as
     * given, without the common keys.
     */
    public static void utUpdatePageProperties(String pageName, Map<String, String> properties) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = UTPageHitHelper.getInstance().getCurrentPageName();
            if (TextUtils.isEmpty(pageName)) {
                return;
            }
        }
        if (!pageName.startsWith(PageNameTAG_BKBM)) {
            pageName = PageNameTAG_BKBM + "_" + pageName;
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageName, properties);

    }

}
