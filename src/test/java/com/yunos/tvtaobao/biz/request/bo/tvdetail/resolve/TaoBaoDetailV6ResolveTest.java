/*
 * Fetches shipped item details from a local ShopServer through BusinessRequest, as the pages do,
 * then checks what TaoBaoDetailV6Resolve, FeiZhuDetailV5Resolve and the detail and SKU presenters
 * derive from them: prices, shop and model types, status and timing, and whether buying and the
 * cart are offered. The presenters' views are dynamic proxies that record each call with its
 * arguments, so the tests assert on the texts a screen would be given. The group-buy test edits a
 * fetched detail as JSON to place its sale window around the current time.
 */
package com.yunos.tvtaobao.biz.request.bo.tvdetail.resolve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.RequestResult;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailPanelData;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailModleType;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailShopType;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.ResolveResult;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.SkuEngine;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.Source;
import com.yunos.tvtaobao.zhuanti.tvbuy.contract.DetailContract;
import com.yunos.tvtaobao.zhuanti.tvbuy.contract.SkuContract;
import com.yunos.tvtaobao.zhuanti.tvbuy.presenter.DetailPresenter;
import com.yunos.tvtaobao.zhuanti.tvbuy.presenter.SkuPresenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ShopServer;

/** Price, type and switch rules of the resolvers on the shipped items, fetched as the pages fetch them. */
@RunWith(RobolectricTestRunner.class)
public class TaoBaoDetailV6ResolveTest {

    public static class HostActivity extends BaseActivity {
    }

    private ShopServer server;
    private BaseActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Config.setServerBase(server.base());
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps the fetch in a RequestResult bound to the bare activity and settles it. Only the data
     * is returned, so an error answer yields null, which is why unknownItemIsAnError reads the
     * error itself.
     */
    private TBDetailResultV6 detail(String itemId) throws InterruptedException {
        RequestResult<TBDetailResultV6> r = new RequestResult<>(activity);
        BusinessRequest.getBusinessRequest().requestGetItemDetailV6NewDetailDialog(itemId, null, r);
        return r.settle().data;
    }

    /** As the goods card: unit, then panel data, then the detail page's resolve. */
    @Test
    public void skuItemPricesAreRangesOfSellingAndOriginalPrices() throws Exception {
        TBDetailResultV6 d = detail("520001");
        // The panel is built from the detail together with its unit from getUnit, the order the
        // goods card uses. Prices come back as two-decimal "low-high" ranges, and no presale price
        // is set for a normal item.
        DetailPanelData panel = TaoBaoDetailV6Resolve.onHandlerDetailV6(d, TaoBaoDetailV6Resolve.getUnit(d));
        assertEquals("49.00-65.00", panel.nowPrice);
        assertEquals("59.00-65.00", panel.oldPrice);
        assertEquals("B", panel.shopType);
        assertTrue(panel.hasCoupon);
        assertNull(panel.presellPrice);

        // The same detail resolved for the full source gives a normal Tmall item that can be
        // bought and carted, with seller, postage, coupon and sold-count texts taken from it.
        DetailDataCenter dc = TaoBaoDetailV6Resolve.resolve(d, Source.ZALRIRIA_SDK_FULL);
        assertEquals(DetailModleType.NORMAL, dc.getDetailModleType());
        assertEquals(DetailShopType.TMALL, dc.getDetailShopType());
        assertTrue(dc.isSupportBuy() && dc.isSupportAddCart());
        assertEquals("S1", dc.getSellerId());
        assertEquals("浙江杭州 快递: 免运费", dc.getPostage());
        assertEquals("满199减20，满99减5", dc.getCouponText());
        assertEquals("12876", dc.getSoldNum());

        // A single-price item resolves to one price and no original price, and its postage line
        // carries the fee.
        DetailDataCenter plain = TaoBaoDetailV6Resolve.resolve(detail("520005"), Source.ZALRIRIA_SDK_TVBUY_V);
        assertEquals("168.00", plain.getNowPrice());
        assertNull(plain.getOldPrice());
        assertEquals(DetailShopType.TAOBAO, plain.getDetailShopType());
        assertEquals("云南普洱 快递: ¥10.00", plain.getPostage());
    }

    /** Records the view calls a presenter makes; getBuyCount answers 2. */
    @SuppressWarnings("unchecked")
    private static <V> V recorder(Class<V> type, List<String> calls) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            // Each call is logged as the method name followed by Arrays.toString of its arguments,
            // or the bare name when there are none, for example showPreSaleView or
            // showNowPriceText[¥599.00-649.00].
            calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
            // Every int-returning method answers 2, not only getBuyCount; boolean methods answer
            // false and all other methods null.
            return m.getReturnType() == int.class ? 2 : m.getReturnType() == boolean.class ? false : null;
        });
    }

    /** The presale item on the detail page and the SKU page, as their presenters show it. */
    @Test
    public void presaleTakesTheDepositAndLeavesTheCart() throws Exception {
        TBDetailResultV6 d = detail("520003");
        DetailPanelData panel = TaoBaoDetailV6Resolve.onHandlerDetailV6(d, TaoBaoDetailV6Resolve.getUnit(d));
        assertEquals("599.00-649.00", panel.presellPrice);
        assertEquals("预售价", panel.presellPriceTitle);

        List<String> calls = new ArrayList<>();
        DetailPresenter detailPresenter = new DetailPresenter(null, recorder(DetailContract.IDetailView.class, calls));
        detailPresenter.init(RuntimeEnvironment.getApplication(), d, Source.ZALRIRIA_SDK_TVBUY_V);
        DetailDataCenter dc = detailPresenter.getDetailDataCenter();
        assertEquals(DetailModleType.PRESALE, dc.getDetailModleType());
        assertEquals("1", dc.getStatus());
        assertEquals("01月01日 00:00 截止", dc.getTypeTime());
        assertEquals("尾款¥549.00起，01月01日 10:00 开始支付", dc.getLastPriceTip());
        assertTrue(calls.contains("showNowPriceText[¥599.00-649.00]"));
        assertTrue(calls.contains("showSoldCount[月销 967件]"));
        assertTrue(calls.contains("showPreSaleView"));
        calls.clear();
        detailPresenter.buyClick();
        detailPresenter.addBagClick();
        // Buying opens the SKU dialog, while adding to the bag asks for a redirect instead, so a
        // presale item never reaches the cart. The recorded calls follow the order of the two
        // clicks.
        assertEquals("[showSkuDialog[56], showReDirectDialog]", calls.toString());

        List<String> skuCalls = new ArrayList<>();
        SkuContract.ISkuView skuView = recorder(SkuContract.ISkuView.class, skuCalls);
        SkuEngine engine = new SkuEngine(d);
        // The engine is built from the same detail and the presenter from the resolved data
        // center. The SKU page therefore shows the presale range as the sub price and the deposit
        // as the main price.
        new SkuPresenter(null, skuView, dc).setItemPriceAndBuyCount(engine);
        assertTrue(skuCalls.contains("setSubSkuPrice[预售价¥599.00-649.00]"));
        assertTrue(skuCalls.contains("setSkuPrice[定金¥100]"));
    }

    @Test
    public void groupBuyIsBuyableOnlyWhileItRuns() throws Exception {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(detail("520002")).getAsJsonObject();
        long now = System.currentTimeMillis();
        JsonObject jhs = new JsonObject();
        // The sale window is placed 1 to 2 hours ahead of now (3,600,000 ms to its start,
        // 7,200,000 ms to its end), so the item is a group buy that has not yet begun.
        jhs.addProperty("startTime", now + 3_600_000);
        jhs.addProperty("endTime", now + 7_200_000);
        json.getAsJsonObject("unit").add("jhs", jhs);

        DetailDataCenter before = TaoBaoDetailV6Resolve.resolve(gson.fromJson(json, TBDetailResultV6.class), Source.ZALRIRIA_SDK_FULL);
        assertEquals(DetailModleType.JUHUASUAN, before.getDetailModleType());
        assertEquals("0", before.getStatus());
        // Before the start, status is "0", typeTime is the start time in milliseconds as a string,
        // and buying is off.
        assertEquals(String.valueOf(now + 3_600_000), before.getTypeTime());
        assertFalse(before.isSupportBuy());

        // jhs is the same object already added to json, so changing its startTime also changes the
        // tree deserialized next. A start 1 s in the past makes the sale running: status "1",
        // typeTime switches to the end time, and buying is allowed.
        jhs.addProperty("startTime", now - 1000);
        DetailDataCenter running = TaoBaoDetailV6Resolve.resolve(gson.fromJson(json, TBDetailResultV6.class), Source.ZALRIRIA_SDK_FULL);
        assertEquals("1", running.getStatus());
        assertEquals(String.valueOf(now + 7_200_000), running.getTypeTime());
        assertTrue(running.isSupportBuy());
    }

    /** A travel item is sent to the phone; its own detail comes from the travel request, as DetailModel fetches it. */
    @Test
    public void travelItemRedirectsAndResolvesItsOwnDetail() throws Exception {
        DetailDataCenter dc = TaoBaoDetailV6Resolve.resolve(detail("520004"), Source.ZALRIRIA_SDK_TVBUY_V);
        assertEquals(DetailShopType.FEIZHU, dc.getDetailShopType());
        // checkResult reports the redirect outcome for a travel item, and buying is off.
        assertEquals(ResolveResult.FEI_ZHU_REDIRECT, dc.checkResult());
        assertFalse(dc.isSupportBuy());

        RequestResult<JSONObject> r = new RequestResult<>(activity);
        BusinessRequest.getBusinessRequest().requestGetFeiZhuItemDetailNew("520004", r);
        // The travel endpoint answers with a JSONObject, and FeiZhuDetailV5Resolve parses its
        // string form.
        DetailDataCenter fz = FeiZhuDetailV5Resolve.resolve(r.settle().data.toString(), Source.ZALRIRIA_SDK_TVBUY_V);
        assertEquals("¥1299.00起", fz.getNowPrice());
        assertEquals("价格: ¥1699.00", fz.getOldPrice());
        assertEquals("预计可得1299里程", fz.getMileageTitle());
        assertEquals("出行保障", fz.getFeizhuServices().get(1).getTitle());

        RequestResult<JSONObject> notTravel = new RequestResult<>(activity);
        BusinessRequest.getBusinessRequest().requestGetFeiZhuItemDetailNew("520001", notTravel);
        // Asking the travel endpoint for a non-travel item gives an error with code 400, which
        // RequestResult keeps as the code followed by the message.
        assertEquals("400 不是旅行商品", notTravel.settle().error);
    }

    @Test
    public void unknownItemIsAnError() throws Exception {
        RequestResult<TBDetailResultV6> r = new RequestResult<>(activity);
        BusinessRequest.getBusinessRequest().requestGetItemDetailV6NewDetailDialog("999", null, r);
        // An unknown item id gives a 404 error and no data.
        assertEquals("404 商品不存在", r.settle().error);
    }
}
