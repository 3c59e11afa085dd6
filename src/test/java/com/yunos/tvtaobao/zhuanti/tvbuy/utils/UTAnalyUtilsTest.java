/*
 * Checks UTAnalyUtils calls made with no parameter map and with no current page, reading hits
 * straight from the default tracker's list.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UTAnalyUtilsTest {

    @Test
    public void hitsWithoutAMapCarryTheCommonParamsAndAnUnnamedPageUpdateNeedsACurrentPage() {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.updatePageName(null, ""); // no current page
        // Cleared after the page update, so indexes 0 and 1 below are the two calls that follow.
        tracker.hits.clear();
        UTAnalyUtils.utbcContronl("button_x", null);
        assertEquals("button_x", tracker.hits.get(0).get("eventName"));
        UTAnalyUtils.utCustomHit("detail", "ok", null);
        assertEquals("ok", tracker.hits.get(1).get("eventName"));
        // The page tag is added even though no map was passed.
        assertEquals("biankanbianmai", tracker.hits.get(1).get("pagenametag"));

        UTAnalyUtils.utUpdatePageProperties("", new HashMap<String, String>());
        // With an empty page name and no current page, no page-properties hit may have been
        // recorded.
        for (Map<String, String> hit : tracker.hits) {
            assertNotEquals("updatePageProperties", hit.get(UTTracker.KIND));
        }
        UTAnalyUtils.utUpdatePage(null, UTAnalyUtils.PageNameTAG_BKBM, UTAnalyUtils.TYPE_ZALRIRIA, "", "3");
        // The episode argument is stored in the static CurrentEpisode even when the first argument
        // is null.
        assertEquals("3", UTAnalyUtils.CurrentEpisode);
    }
}
