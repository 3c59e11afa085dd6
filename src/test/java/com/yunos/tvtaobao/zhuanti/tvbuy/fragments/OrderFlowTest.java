/*
 * Exercises the order path from the SKU page onward against a local ShopServer, with user 1001
 * logged in. Pages reach their host only through InnerDirectAction. setUp therefore builds a
 * dynamic proxy that logs every call into calls and answers the few getters the pages need, and
 * the tests read arguments back with call. Requests are drained with settle, which alternates
 * RequestResult.settleAll with main-looper time. orderPage replays the SKU page's steps to get the
 * order data and build VAddressFragment. The tests then check totals, address choice, the stored
 * order, redirects and add-to-bag results on the server.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.RequestResult;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.tvsdk.widget.focus.FocusGallery;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.process.ProcessCreateOrder;
import com.yunos.tvtaobao.zhuanti.tvbuy.model.AddressModel;
import com.yunos.tvtaobao.zhuanti.tvbuy.presenter.AddressPresenter;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VAddressFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.OrderApi;
import server.ShopServer;

/** Ordering from the SKU page on: build, the order page with its adjust, create; refusal; add to bag. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

    /**
     * Empty subclass so Robolectric can build a BaseActivity for the pages to use as their
     * context.
     */
    public static class HostActivity extends BaseActivity {
    }

    private ShopServer server;
    private BaseActivity activity;
    /**
     * Filled by orderPage and returned by the proxy's getSkuDetail; it stays null for tests that
     * never call orderPage.
     */
    private TBDetailResultV6 detail;
    /** The host calls the pages make: method name, then the arguments. */
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Recording proxy handed to every page as its host.
     */
    private InnerDirectAction action;
    /**
     * The order page's inflated view, set by orderPage and searched by text.
     */
    private View root;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Config.setServerBase(server.base());
        // Logged in up front because the cart assertions read user 1001's cart on the server.
        LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        action = (InnerDirectAction) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InnerDirectAction.class}, (proxy, method, args) -> {
                    // Slot 0 holds the method name and the rest hold the arguments, so a call with
                    // no arguments yields a one-element array.
                    Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                    call[0] = method.getName();
                    if (args != null) {
                        System.arraycopy(args, 0, call, 1, args.length);
                    }
                    calls.add(call);
                    switch (method.getName()) {
                        case "getContext": return activity;
                        case "getSkuDetail": return detail;
                        // Fixed display size for pages that size their views from it.
                        case "getDisplayPixel": return 1080;
                        default:
                            Class<?> type = method.getReturnType();
                            // Other methods return a default that matches a primitive return type,
                            // since null there would fail on unboxing; object types get null.
                            return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                });
    }

    @After
    public void tearDown() {
        LoginHelperImpl.getJuLoginHelper().logout();
        server.stop();
    }

    private void settle() throws InterruptedException {
        // Three rounds let a response that starts another request, or a UI post that schedules
        // one, also complete; each round runs main-looper work posted up to 600 ms ahead.
        for (int round = 0; round < 3; round++) {
            RequestResult.settleAll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    private Object[] call(String name) {
        // Scans from the end, so it returns the most recent call of that name, or null if there
        // was none.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (name.equals(calls.get(i)[0])) {
                return calls.get(i);
            }
        }
        return null;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The order page for two of SKU 4100001 of item 520001, built as the SKU page builds it. */
    private VAddressFragment orderPage() throws Exception {
        RequestResult<TBDetailResultV6> answer = new RequestResult<>(activity);
        // Item detail comes first because the proxy's getSkuDetail must return it when the order
        // query runs.
        BusinessRequest.getBusinessRequest().requestGetItemDetailV6NewDetailDialog("520001", null, answer);
        settle();
        detail = answer.data;
        // Queries an order for two units of SKU 4100001 at 49.00; on success the host receives
        // showAddressDialog with the order data as its first argument.
        ProcessCreateOrder.queryOutPreferentialId(action, "520001", "49.00", 2, "4100001");
        settle();
        Bundle args = new Bundle();
        // If the query never reached showAddressDialog, call returns null and this line throws,
        // failing the test here.
        args.putString("mAddressDate", (String) call("showAddressDialog")[1]);
        VAddressFragment page = VAddressFragment.newInstance(activity, action);
        page.setArguments(args);
        // The lifecycle methods are called directly rather than through a FragmentManager;
        // onResume starts the page's loading, which settle then drains.
        root = page.onCreateView(LayoutInflater.from(activity), new FrameLayout(activity), null);
        page.onResume();
        settle();
        return page;
    }

    @Test
    public void orderIsBuiltAdjustedAndCreatedUnpaidWithTheChosenAddress() throws Exception {
        VAddressFragment page = orderPage();
        // 2 × 49.00 = 98, shown without decimals.
        assertEquals("¥98", text(root, R.id.label_orderprice));
        assertEquals("数量: 2件", text(root, R.id.label_number));
        assertEquals("A1001-1", page.mOrderBuilder.getComponentSelectedAddress());

        // Shop card and points: one adjust, and the totals follow the server's answer.
        page.mOrderBuilder.setTotalPromotion();
        settle();
        // 98 − 5.98 = 92.02, taken from the server's adjust answer.
        assertEquals("¥92.02", text(root, R.id.label_orderprice));
        assertEquals("优惠: ¥5.98", text(root, R.id.label_discount));

        // Another address only goes into the submit data.
        ((FocusGallery) root.findViewById(R.id.address_gallery)).setSelection(1);
        settle();
        assertEquals("A1001-2", page.mOrderBuilder.getComponentSelectedAddress());

        // A DPAD_CENTER key-up on the buy button is how the TV focus handling delivers a click.
        root.findViewById(R.id.ll_buy_button).onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // showFinalPay gets the submit data at index 1 and the price string at index 2.
        Object[] finalPay = call("showFinalPay");
        assertEquals("92.02", finalPay[2]);

        // The presenter creates the order from the engine's submit data; it stays unpaid.
        new AddressPresenter(new AddressModel(), page).createOrder((String) finalPay[1]);
        settle();
        // Exactly one stored order, so the iterator below picks that one.
        assertEquals(1, OrderApi.of(server).orders().size());
        String orderId = OrderApi.of(server).orders().keySet().iterator().next();
        JsonObject order = OrderApi.of(server).orders().get(orderId);
        assertEquals("WAIT_BUYER_PAY", order.get("status").getAsString());
        assertEquals("92.02", order.get("totalPrice").getAsString());
        assertEquals(2, order.get("quantity").getAsInt());
        // The address chosen after the adjust is the one that reached the order.
        assertEquals("A1001-2", order.get("addressId").getAsString());
    }

    @Test
    public void theOrderPageReadsEachOrderItIsGivenWholeAndAFailedAdjustGoesToTheRedirectPage() throws Exception {
        VAddressFragment page = orderPage();
        // The raw order data the page was built from, rewritten below by plain string replacement.
        String order = (String) call("showAddressDialog")[1];
        // A delivery choice without its option, or an option without a price: the rest is read.
        page.buildOrderView(order.replace("\"selectedId\":\"express\"", "\"selectedId\":\"none\"")
                .replace("\"price\":\"98.00\"", "\"price\":\"96.00\""));
        // The changed price 96.00 is read even though the delivery choice names no option.
        assertEquals("¥96", text(root, R.id.label_orderprice));
        page.buildOrderView(order.replace("\"name\":\"快递\",\"price\":\"0.00\"", "\"name\":\"快递\""));
        // An order without its total, then another item's order with one.
        page.buildOrderView(order.replace("\"price\":\"98.00\"", "\"price\":\"\""));
        page.buildOrderView(order.replace("纯棉防污厨房围裙", "加厚防油厨房围裙"));
        // The blank total earlier did not leave the price hidden once a later order carried one.
        assertEquals(View.VISIBLE, root.findViewById(R.id.label_orderprice).getVisibility());
        assertEquals("¥98", text(root, R.id.label_orderprice));
        assertEquals("加厚防油厨房围裙 可调节肩带", text(root, R.id.text_item_title));

        // Cleared so the lookup below sees only calls made after the server stops.
        calls.clear();
        // With the server down the adjust request fails, and the page answers by asking the host
        // for the redirect dialog.
        server.stop();
        page.mOrderBuilder.setTotalPromotion();
        settle();
        assertNotNull(call("showReDirectDialog"));
    }

    @Test
    public void itemTheServerWillNotOrderHereGoesToTheRedirectPage() throws Exception {
        // Item 520005 at 168.00 with no SKU is refused by the server, so only the redirect is
        // asked for and never the address dialog.
        ProcessCreateOrder.queryOutPreferentialId(action, "520005", "168.00", 1, null);
        settle();
        assertNotNull(call("showReDirectDialog"));
        assertNull(call("showAddressDialog"));
    }

    @Test
    public void addToBagAddsToTheCartOrShowsTheServersReason() throws Exception {
        VDetailFragment page = VDetailFragment.newInstance(activity, action);
        // SKU 4100002 is accepted: the host gets message code 52 and user 1001's cart on the
        // server holds that SKU.
        page.businessAddBag("520001", 1, "4100002", null);
        settle();
        assertEquals(52, call("showMessage")[1]);
        assertEquals("4100002", OrderApi.of(server).cart("1001").get(0).get("skuId").getAsString());

        page.businessAddBag("520001", 1, "4100003", null);
        settle();
        // SKU 4100003 is refused: code 53 arrives with the server's reason text as the second
        // argument.
        assertEquals(53, call("showMessage")[1]);
        assertEquals("库存不足", call("showMessage")[2]);
    }
}
