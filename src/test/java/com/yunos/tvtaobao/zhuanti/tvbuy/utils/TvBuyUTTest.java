/*
 * Checks how TvBuyUT builds tracker hits. The static type and page tag set on UTAnalyUtils shape
 * each hit's name and tag, while the ZalriRiaImp panel for the activity supplies item, shop and
 * video fields. The test clears the default tracker's recorded hits list, then inspects the last
 * hit after each call.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.yunos.tvtaobao.zhuanti.tvbuy.ZalriRiaImp;
import com.yunos.zalriria.zhuanti.tvbuy.utils.UTAnalyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TvBuyUTTest {

    @Test
    public void hitsAreNamedByTypeAndCarryThePanelsCurrentItemAndVideo() {
        // Static fields, so they apply to every later hit in the same process until changed.
        UTAnalyUtils.Type = UTAnalyUtils.TYPE_ZALRIRIA;
        UTAnalyUtils.PageNameTAG = UTAnalyUtils.PageNameTAG_BKBM;
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().hits;
        // Cleared so that only this test's hits are in the list.
        hits.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the panel makes itself the source of TvBuyUT's fields
        ZalriRiaImp imp = (ZalriRiaImp) ZalriRiaImp.getDefault(activity);
        imp.setItemId("520001");
        imp.setShopId("S1");
        imp.setVideoInfo("v9", "video nine", "daren");

        TvBuyUT.utDetailAddBagClick();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("control", hit.get(UTTracker.KIND));
        // The control name is the event name followed by the type suffix.
        assertEquals("button_Detail_AddCart_zalriria", hit.get(UTTracker.NAME));
        assertEquals("button_Detail_AddCart", hit.get("eventName"));
        assertEquals("520001", hit.get("item_id"));
        assertEquals("S1", hit.get("shop_id"));
        assertEquals("v9", hit.get("video_id"));
        assertEquals("biankanbianmai", hit.get("pagenametag"));

        // an empty argument drops the panel's value instead of sending it
        TvBuyUT.utDetailViewExpose("", "name", "S2");
        hit = hits.get(hits.size() - 1);
        assertEquals("custom", hit.get(UTTracker.KIND));
        assertTrue(hit.get(UTTracker.NAME).endsWith("_Expose_Detail_zalriria"));
        assertEquals("Expose_Detail", hit.get("eventName"));
        assertFalse(hit.containsKey("item_id"));
        // The explicit shop argument replaces the panel's S1.
        assertEquals("S2", hit.get("shop_id"));

        TvBuyUT.utExposeListBanner("520009");
        assertTrue(hits.get(hits.size() - 1).get(UTTracker.NAME).endsWith("_Expose_banner_zalriria"));
    }
}
