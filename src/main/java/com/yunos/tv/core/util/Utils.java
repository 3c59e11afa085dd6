/*
 * Sends page, control and custom events to the UT analytics default tracker and builds the
 * property maps they carry. A value set through updateNextPageProperties is a one-shot "spm-url":
 * the next utPageAppear attaches it to its page and then drops it.
 */
package com.yunos.tv.core.util;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Page and control analytics of the screens.
 */
public class Utils {

    /**
     * The pending spm for the next page that appears; null when none is waiting.
     */
    private static String sNextPageSpm;

    /**
     * A map of the given key/value pairs; pairs with a null key or value are left out.
     */
    public static Map<String, String> getProperties(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        if (keyValues != null) {
            // Walks the arguments in pairs, and an odd trailing key has no value and is ignored;
            // for example, ("a","1","b") gives {a=1}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i] != null && keyValues[i + 1] != null) {
                    map.put(keyValues[i], keyValues[i + 1]);
                }
            }
        }
        return map;
    }

    private static UTTracker tracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }

    public static void utControlHit(String pageName, String controlName, Map<String, String> properties) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
        builder.setProperties(properties);
        tracker().send(builder.build());
    }

    public static void utExposeHit(String pageName, String name, Map<String, String> properties) {
        // An exposure is reported as a custom event whose event name is the given name.
        utCustomHit(pageName, name, properties);
    }

    public static void utCustomHit(String pageName, String eventName, Map<String, String> properties) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage(pageName);
        builder.setProperties(properties);
        tracker().send(builder.build());
    }

    /**
     * The spm the next page that appears is reached by.
     */
    public static void updateNextPageProperties(String spm) {
        sNextPageSpm = spm;
    }

    public static void utPageAppear(Object page, String pageName) {
        tracker().pageAppear(page, pageName);
        if (sNextPageSpm != null) {
            // Sent after pageAppear so the property attaches to the page just opened, then cleared
            // so a later page does not inherit it.
            tracker().updatePageProperties(page, getProperties("spm-url", sNextPageSpm));
            sNextPageSpm = null;
        }
    }

    public static void utUpdatePageProperties(Object page, Map<String, String> properties) {
        tracker().updatePageProperties(page, properties);
    }

    public static void utPageDisAppear(Object page) {
        tracker().pageDisAppear(page);
    }
}
