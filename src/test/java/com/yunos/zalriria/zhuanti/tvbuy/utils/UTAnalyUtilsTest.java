/*
 * Drives the static UTAnalyUtils helpers against the default tracker from UTAnalytics, whose hits
 * list holds every sent hit as a map of fields. A registered listener captures the page and
 * parameters UTAnalyUtils reports for each hit. The tests check the prefixed page and event names,
 * the common type and pagenametag parameters, the defaults used when a map or page is missing, and
 * what the listener sees compared with the sent hit.
 */
package com.yunos.zalriria.zhuanti.tvbuy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UTAnalyUtilsTest {

    /**
     * Holds only the latest notification, since the listener clears it on every call.
     */
    private final Map<String, String> seenByListener = new HashMap<String, String>();
    private List<Map<String, String>> hits;

    @Before
    public void setUp() {
        // UTAnalyUtils keeps Type and PageNameTAG in static fields that utPageAppear also changes,
        // so each test sets them first instead of inheriting an earlier test's values.
        UTAnalyUtils.Type = UTAnalyUtils.TYPE_ZALRIRIA;
        UTAnalyUtils.PageNameTAG = UTAnalyUtils.PageNameTAG_BKBM;
        // The tracker's hit list is shared and grows with every hit; clearing it makes lastHit see
        // only this test's hits.
        hits = UTAnalytics.getInstance().getDefaultTracker().hits;
        hits.clear();
        UTAnalyUtils.setOnUTNotifyListener(new UTAnalyUtils.OnUTNotifyListener() {
            @Override
            public void utNotifyResult(String pageName, String ctrlName, Map<String, String> p) {
                seenByListener.clear();
                seenByListener.put("page", pageName);
                if (p != null) {
                    seenByListener.putAll(p);
                }
            }
        });
    }

    /**
     * Throws IndexOutOfBoundsException if the test has sent no hit yet.
     */
    private Map<String, String> lastHit() {
        return hits.get(hits.size() - 1);
    }

    @Test
    public void customHitGetsPrefixedPageEventNameAndCommonParams() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("item_id", "520001");
        // With tag biankanbianmai, page "detail" and event "ok", the hit is expected to carry page
        // biankanbianmai_detail and name biankanbianmai_detail_ok.
        UTAnalyUtils.utCustomHit("detail", "ok", p);

        Map<String, String> hit = lastHit();
        assertEquals("custom", hit.get(UTTracker.KIND));
        assertEquals("biankanbianmai_detail_ok", hit.get(UTTracker.NAME));
        assertEquals("biankanbianmai_detail", hit.get(UTTracker.PAGE));
        assertEquals("ok", hit.get("eventName"));
        assertEquals("biankanbianmai", hit.get("pagenametag"));
        assertEquals("zalriria", hit.get("type"));
        assertEquals("520001", hit.get("item_id"));
        // the listener was told before the common params went in
        assertEquals("biankanbianmai_detail", seenByListener.get("page"));
        assertEquals("520001", seenByListener.get("item_id"));
        assertFalse(seenByListener.containsKey("pagenametag"));
    }

    @Test
    public void pageAppearSetsTypeAndAnUnnamedHitFallsBackToThatPage() {
        // After utPageAppear with TYPE_HALFGAME and "home", the two-argument utCustomHit has no
        // page of its own. It is expected to use home, giving name biankanbianmai_home_click and
        // type halfgame.
        UTAnalyUtils.utPageAppear(UTAnalyUtils.TYPE_HALFGAME, "home");
        assertEquals("biankanbianmai_home", lastHit().get(UTTracker.PAGE));

        Map<String, String> p = new HashMap<String, String>();
        p.put("eventName", "mine");
        UTAnalyUtils.utCustomHit("click", p);
        Map<String, String> hit = lastHit();
        assertEquals("biankanbianmai_home_click", hit.get(UTTracker.NAME));
        assertEquals("halfgame", hit.get("type"));
        // a caller's own eventName is kept
        assertEquals("mine", hit.get("eventName"));
    }

    @Test
    public void hitsWithoutAMapStillCarryTheCommonParamsAndThePageKeepsItsEpisode() {
        // Both calls pass a null map, yet each hit must still get eventName and the common
        // parameters.
        UTAnalyUtils.utbcContronl("button_x", null);
        assertEquals("button_x", lastHit().get("eventName"));
        UTAnalyUtils.utCustomHit("detail", "ok", null);
        assertEquals("ok", lastHit().get("eventName"));
        assertEquals("zalriria", lastHit().get("type"));
        // The last argument, "3", is expected to end up in the static CurrentEpisode.
        UTAnalyUtils.utUpdatePage(null, UTAnalyUtils.PageNameTAG_BKBM, UTAnalyUtils.TYPE_ZALRIRIA, "", "3");
        assertEquals("3", UTAnalyUtils.CurrentEpisode);
    }
}
