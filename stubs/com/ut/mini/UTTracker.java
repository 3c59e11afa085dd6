// Stand-in for the analytics service's tracker (com.ut.mini): records each hit in `hits` (kind,
// page, name and properties as one map) and logs it.
package com.ut.mini;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTTracker {

    public static final String KIND = "_kind";
    public static final String PAGE = "_page";
    public static final String NAME = "_name";

    /** Every hit in the order it came, as the service would have received it. */
    public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    Map<String, String> record(String kind, String page, Map<String, String> props) {
        Map<String, String> hit = new HashMap<String, String>();
        if (props != null) {
            hit.putAll(props);
        }
        hit.put(KIND, kind);
        if (page != null) {
            hit.put(PAGE, page);
        }
        hits.add(hit);
        Log.i("UT", hit.toString());
        return hit;
    }

    public void updatePageName(Context context, String pageName) {
        UTPageHitHelper.getInstance().setCurrentPageName(pageName);
        record("updatePageName", pageName, null);
    }

    public void pageAppear(Object page, String pageName) {
        String name = pageName != null ? pageName : String.valueOf(page);
        UTPageHitHelper.getInstance().setCurrentPageName(name);
        record("pageAppear", name, null);
    }

    public void pageDisAppear(Object page) {
        record("pageDisAppear", String.valueOf(page), null);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        record("updatePageProperties", String.valueOf(page), properties);
    }

    /** Sends a hit made by one of the UTHitBuilders. */
    public void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> props = new HashMap<String, String>(hit);
        String kind = props.remove(KIND);
        String page = props.remove(PAGE);
        if (page == null) {
            page = UTPageHitHelper.getInstance().getCurrentPageName();
        }
        record(kind, page, props);
    }
}
