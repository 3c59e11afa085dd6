/*
 * Checks SkuEngine against item 520001, fetched from a ShopServer started for each test. setUp
 * points Config at that server and loads the detail through BusinessRequest into a RequestResult
 * bound to a built activity. engine() then wraps that detail in engines whose listener writes SKU
 * and image callbacks into the events list, so a test can assert both the engine's state and the
 * callbacks it made. The last choice outlives a single engine: a second engine on the same item
 * picks it up, and only an engine built with null clears it.
 */
package com.yunos.tvtaobao.biz.request.bo.tvdetail.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.RequestResult;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.util.SkuPriceNum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ShopServer;

/** The SKU rules on the shipped two-prop item, called in the order the SKU page calls them. */
@RunWith(RobolectricTestRunner.class)
public class SkuEngineTest {

    /**
     * A concrete BaseActivity that Robolectric can build, so RequestResult has an activity to be
     * created with.
     */
    public static class HostActivity extends BaseActivity {
    }

    private ShopServer server;
    private TBDetailResultV6 detail;
    /**
     * Per-test record of listener callbacks as "sku <id>" or "image <valueName>"; JUnit makes a
     * new instance for each test method, so it starts empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        Config.setServerBase(server.base());
        BaseActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        RequestResult<TBDetailResultV6> r = new RequestResult<>(activity);
        BusinessRequest.getBusinessRequest().requestGetItemDetailV6NewDetailDialog("520001", null, r);
        // The detail is read from the settled result here, so every engine built later in the test
        // sees loaded data.
        detail = r.settle().data;
        new SkuEngine(null); // forgets the choice remembered by an earlier test
    }

    @After
    public void tearDown() {
        // Stops this test's server; the next test starts its own and points Config at it again.
        server.stop();
    }

    /**
     * Each call builds a fresh engine on the same detail; the listener is attached before
     * updatePropValueStatus, so any callback that call makes is recorded too.
     */
    private SkuEngine engine() {
        SkuEngine engine = new SkuEngine(detail);
        engine.setOnSkuPropLayoutListener(new SkuEngine.OnSkuPropLayoutListener() {
            @Override
            public void updateSkuProp(SkuEngine.PropItem item) {
            }

            @Override
            public void updateSkuKuCunAndPrice(SkuEngine.SkuItem skuItem) {
                events.add("sku " + (skuItem == null ? null : skuItem.skuId));
            }

            @Override
            public void updateItemImage(SkuEngine.PropItem propData) {
                events.add("image " + propData.valueName);
            }
        });
        engine.updatePropValueStatus();
        return engine;
    }

    /**
     * Searches every prop's value list by display name and returns the first match, failing the
     * test with the name when none is found; this is exact only while value names are unique
     * across props.
     */
    private static SkuEngine.PropItem value(SkuEngine engine, String name) {
        for (List<SkuEngine.PropItem> values : engine.getPropMap().values()) {
            for (SkuEngine.PropItem item : values) {
                if (item.valueName.equals(name)) {
                    return item;
                }
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Joins price, sub price, quantity and limit with " / ", printing a missing sub price as
     * "null", as in "65.00 / null / 5 / 5".
     */
    private static String text(SkuPriceNum p) {
        return p.getPrice().getPriceText() + " / " + (p.getSubPrice() == null ? null : p.getSubPrice().getPriceText())
                + " / " + p.getQuantity() + " / " + p.getLimit();
    }

    @Test
    public void choosingValuesNarrowsPriceAndStockToOneSku() {
        SkuEngine engine = engine();
        assertTrue(engine.hasSku());
        assertNull(engine.getSkuId());
        // With nothing chosen the figures span every SKU: price 49.00 to 65.00, sub price 59.00 to
        // 65.00, 48 in stock in total, limit 5.
        assertEquals("49.00-65.00 / 59.00-65.00 / 48 / 5", text(engine.getPrice()));

        engine.selectedPropAdd(value(engine, "M"));
        // 藏青 in M is sold out, so 藏青 cannot be chosen while M is.
        assertFalse(value(engine, "藏青").enable);
        assertTrue(value(engine, "番茄红").enable);
        assertTrue(engine.checkPropIdHasSelect(value(engine, "M").propId));
        // Choosing M narrows the figures to M's SKUs: price 49.00 to 59.00, a single sub price of
        // 59.00, and 32 in stock.
        assertEquals("49.00-59.00 / 59.00 / 32 / 5", text(engine.getPrice()));
        engine.selectedPropAdd(value(engine, "藏青"));
        // Adding a value that is disabled leaves its prop unchosen.
        assertFalse(engine.checkPropIdHasSelect(value(engine, "藏青").propId));

        engine.selectedPropAdd(value(engine, "番茄红"));
        // M plus 番茄红 pins one SKU, 4100001, with its own price 49.00, sub price 59.00 and stock
        // 12.
        assertEquals("4100001", engine.getSkuId().skuId);
        assertEquals("49.00 / 59.00 / 12 / 5", text(engine.getPrice()));
        // Three callbacks arrive in order: one with no SKU, one when the SKU is pinned, then the
        // image of the colour value. Choosing M added no image event.
        assertEquals("[sku null, sku 4100001, image 番茄红]", events.toString());

        // A click on the chosen prop clears it: 藏青 comes back, as 藏青 L is in stock.
        engine.selectedPropDelete(value(engine, "L"));
        assertTrue(value(engine, "藏青").enable);
        assertNull(engine.getSkuId());
        // With the size cleared only 番茄红 stays chosen, so the figures go back to ranges: 49.00 to
        // 55.00 and 15 in stock.
        assertEquals("49.00-55.00 / 59.00-65.00 / 15 / 5", text(engine.getPrice()));
    }

    @Test
    public void reopeningTheItemRestoresTheLastChoice() {
        SkuEngine first = engine();
        first.selectedPropAdd(value(first, "米白"));
        first.selectedPropAdd(value(first, "L"));
        // The buy count is static on SkuEngine, so it is still readable from the next engine.
        SkuEngine.setLastBuyCount(3);

        // A second engine on the same item restores 米白 with L, which is SKU 4100006 at 65.00 with
        // no sub price and 5 in stock.
        SkuEngine again = engine();
        assertTrue(SkuEngine.isReSotrePreSku());
        assertEquals("4100006", again.getSkuId().skuId);
        assertEquals("65.00 / null / 5 / 5", text(again.getPrice()));
        assertEquals(3, SkuEngine.getLastBuyCount());
    }
}
