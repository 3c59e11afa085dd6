/*
 * Drives TaobaoTVActivity end to end under Robolectric by pressing keys through the Remote
 * harness, against a server replacement whose JSON data a test may edit first. After each action
 * it checks screen texts, view visibility, started intents, the current video and the UT log.
 * Edits to r.server.data come before start() when they must shape the first load. An edit made
 * between key presses is seen only by the next request. Timed work such as autoplay, the goods
 * card and the lottery is reached by settling the harness, except where the code runs by the wall
 * clock.
 */
package com.yunos.tvtaobao.zhuanti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.yunos.tvtaobao.zhuanti.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Remote.TvResources.class)
public class TaobaoTVActivityTest {
    /**
     * JUnit builds a new test instance per test method, so this harness and whatever it started
     * belong to one test only.
     */
    private final Remote r = new Remote();

    @After
    public void stop() {
        // Runs after every test, failing ones included, so nothing started by one test is still
        // running in the next.
        r.stop();
    }

    /**
     * Opens station 1, channel 101; tests that change channel data edit it before calling this so
     * the first load sees the change.
     */
    private TaobaoTVActivity start() {
        return r.start(TaobaoTVActivity.class, "stationId", "1", "channelId", "101");
    }

    private boolean hit(String name) {
        // The trailing comma matters: hit("Video_play") matches "_name=Video_play," but not
        // "_name=Video_playX,". Every UT line logged so far is searched, so a hit may come from
        // any earlier step of the same test.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("UT")) if (l.msg.contains("_name=" + name + ",")) return true;
        return false;
    }

    @Test
    public void startPlaysAVideoOfTheOldChannelKeyWithTitleAndTipsAndScreenOffPausesAndOnResumesOnlyTheShownScreen() {
        // Passes the channel under taobaoTvChannel instead of stationId, with channel 102; the id
        // prefix check below proves the 102 rows were loaded.
        TaobaoTVActivity a = r.start(TaobaoTVActivity.class, "taobaoTvChannel", "1", "channelId", "102");
        String texts = r.texts();
        // The screen texts serve as the assertion message, so a failure prints what was on screen.
        assertTrue(texts, texts.contains(a.getCurrentItem().getName()) && texts.contains("上下键切换视频"));
        assertTrue(a.getCurrentItem().getId().startsWith("v102"));
        r.screenOffPausesAndOnResumesOnlyTheShownScreen(a.findViewById(R.id.videoview));
    }

    @Test
    public void aChannelWithoutVideosShowsTheEmptyState() {
        // Gives the first channel of the first station an empty rows array before start, so no
        // video loads and getCurrentItem stays null.
        r.server.data.getAsJsonArray("stations").get(0).getAsJsonObject().getAsJsonArray("channels").get(0)
                .getAsJsonObject().add("rows", new JsonArray());
        TaobaoTVActivity a = start();
        assertNull(a.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_videos_empty).getVisibility());
    }

    @Test
    public void downPlaysTheNextVideoLoadingMoreRowsAndACompletedVideoPlaysTheNext() {
        TaobaoTVActivity a = start();
        java.util.Set<String> seen = new java.util.HashSet<>();
        // From the first video, four DOWN presses reach the fifth, past the first page, so a
        // second page must load; a repeated id would shrink the set below four.
        for (int i = 0; i < 4; i++) {
            r.key(KeyEvent.KEYCODE_DPAD_DOWN);
            seen.add(a.getCurrentItem().getId());
            assertTrue(r.texts().contains(a.getCurrentItem().getName()));
        }
        assertEquals(4, seen.size()); // the first page has 3 rows
        assertTrue(hit("Video_next") && hit("Video_play"));
        // Settling 21 lets the current video complete, and completion must move the index by
        // exactly one.
        int at = a.currentVideoIndex;
        r.settle(21);
        assertEquals(at + 1, a.currentVideoIndex);
        assertTrue(hit("Video_autoplay"));
    }

    @Test
    public void leftOpensTheChannelListAndOkOnAnotherChannelPlaysIt() {
        TaobaoTVActivity a = start();
        // The loop stops as soon as a dialog appears, so no LEFT press reaches the opened list;
        // three is only an upper bound.
        for (int i = 0; i < 3 && r.dialog() == null; i++) r.key(KeyEvent.KEYCODE_DPAD_LEFT); // across the bottom bar, then out
        assertTrue(r.dialog() instanceof com.yunos.tvtaobao.zhuanti.view.LeftDialog);
        // One step down from the current channel, then OK; the assertion requires channel 102's
        // first video after one settle.
        r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        r.settle(1);
        assertEquals("v10201", a.getCurrentItem().getId());
        assertTrue(r.texts().contains("十平米卧室收纳") && hit("Expose_videolist") && hit("Click_videolist"));
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertNull(r.dialog());
    }

    @Test
    public void anotherChannelChosenWhileTheNextPageLoadsIsPlayed() {
        TaobaoTVActivity a = start();
        for (int i = 0; i < 3 && r.dialog() == null; i++) r.key(KeyEvent.KEYCODE_DPAD_LEFT);
        r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Starts loading the next page of channel 101 while the list is open and focused on the
        // next channel.
        com.yunos.tv.core.RtEnv.broadcast(com.zalriria.android.runtime.RtBaseEnv.Msg.obtain("playNextVideo", 0)); // page 2 of 101
        View root = r.dialog().getWindow().getDecorView();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) { // OK before its answer
            // Nothing settles between the broadcast and this OK, so the channel is chosen while
            // the page request is still pending; the check below requires channel 102's first
            // video, not a row from that late page.
            root.getViewRootImpl().dispatchKeyFromIme(new KeyEvent(action, KeyEvent.KEYCODE_DPAD_CENTER));
        }
        r.settle(2);
        assertEquals("v10201", a.getCurrentItem().getId());
    }

    @Test
    public void channelRowsScrolledOnBeforeTheImagesOfTheirLastChannelsArriveShowTheirOwnChannels() {
        JsonArray channels = r.server.data.getAsJsonArray("stations").get(0).getAsJsonObject().getAsJsonArray("channels");
        for (int i = 0; i < 18; i++) { // more channels than the list shows: 8 with new images, then 10 with names only
            // A deep copy per channel makes each added entry its own object; adding one shared
            // object 18 times would leave every entry with the last id and images.
            com.google.gson.JsonObject c = channels.get(2).getAsJsonObject().deepCopy();
            // Ids run from "20" to "217" as i goes from 0 to 17.
            c.addProperty("channelId", "2" + i);
            c.addProperty("imgFocus", i < 8 ? "{base}/img/channel_2" + i + "_focused_btn.png" : "");
            c.addProperty("imgUnfocus", "{base}/img/channel_2" + i + "_btn.png");
            channels.add(c);
        }
        start();
        for (int i = 0; i < 3 && r.dialog() == null; i++) r.key(KeyEvent.KEYCODE_DPAD_LEFT);
        android.support.v7.widget.RecyclerView list = r.dialog().findViewById(R.id.category_recycler);
        // The row height comes from the first child; the two scrolls below move twelve rows in all
        // before anything settles.
        int row = list.getChildAt(0).getHeight();
        list.scrollBy(0, row * 4); // the rows of new images come in, and on at once
        list.scrollBy(0, row * 8);
        r.settle(2);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = ((com.yunos.tvtaobao.zhuanti.adapter.CategoryAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(i))).tvCategory;
            if (list.getChildAdapterPosition(list.getChildAt(i)) > 10) assertEquals(View.VISIBLE, name.getVisibility()); // a channel with its name only
        }
    }

    @Test
    public void theGoodsCardShowsTheItemOfTheVideo() {
        TaobaoTVActivity a = start();
        r.settle(2);
        com.yunos.tvtaobao.zhuanti.view.FloatGoodCardView card = a.findViewById(R.id.float_good_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The price text must keep the " ¥ " prefix, spaces included.
        assertTrue(card.getGoodPrice().getText().toString().startsWith(" ¥ "));
        assertTrue(card.getTvTitle().getText().length() > 0 && card.getFlVal().getText().toString().contains("返"));
        assertTrue(hit("Expose_commoditycard"));
    }

    /** The server replacement answers every detail without the given field. */
    private void detailsWithout(String field) {
        // The current handler is read before it is replaced, so the wrapper can call it and strip
        // one field: after detailsWithout("seller"), an answer holding item and seller comes back
        // with item only.
        server.Api detail = r.server.api("detail/get");
        r.server.register("detail/get", p -> {
            com.google.gson.JsonObject d = detail.call(p).getAsJsonObject();
            d.remove(field);
            return d;
        });
    }

    @Test
    public void theGoodsCardShowsTheTestItemWhoseDetailHasNoSeller() throws Exception {
        detailsWithout("seller");
        // RtEnv outlives the test, so the key is removed in finally even when an assertion fails.
        com.yunos.tv.core.RtEnv.set("testItemId", "520002");
        try {
            // After start, DOWN is pressed while the video's item is 520002, so the card's title
            // is checked while a video of another item plays.
            TaobaoTVActivity a = start();
            while ("520002".equals(a.getCurrentItem().getItemId())) r.key(KeyEvent.KEYCODE_DPAD_DOWN); // a video of another item
            r.settle(5); // the card shows 4.2 s after the video starts
            com.yunos.tvtaobao.zhuanti.view.FloatGoodCardView card = a.findViewById(R.id.float_good_card);
            assertEquals(View.VISIBLE, card.getVisibility());
            assertTrue(card.getTvTitle().getText().toString().contains("铸铁珐琅锅"));
        } finally {
            com.yunos.tv.core.RtEnv.rmv("testItemId");
        }
    }

    @Test
    public void rightOnAVideoWhoseDetailHasNoItemShowsTheScanToBuyPage() throws Exception {
        detailsWithout("item");
        start();
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(r.texts(), r.texts().contains("请用手机淘宝扫码购买"));
    }

    @Test
    public void anItemWhosePriceCannotBeReadPlaysAgainWithoutCouponButton() {
        // The second entry of items gets a price that is not a number, set before start.
        r.server.data.getAsJsonArray("items").get(1).getAsJsonObject().addProperty("price", "面议");
        TaobaoTVActivity a = start();
        while (!"520002".equals(a.getCurrentItem().getItemId())) r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN then UP returns to the same video, which plays again; the coupon button must stay
        // GONE on that replay.
        r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        r.key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("520002", a.getCurrentItem().getItemId());
        assertEquals(View.GONE, a.findViewById(R.id.img_lingquan_action).getVisibility());
    }

    @Test
    public void okOnTheDarenButtonOpensTheDarenHomeAndOnTheShopLogoTheShop() {
        // After start, the loop skips to the first video whose origin has a user id; OK on the
        // daren button must then start the home URI built from that id.
        TaobaoTVActivity a = start();
        while (a.getCurrentItem().getOrgin().getUser_id() == null) r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        View daren = a.findViewById(R.id.img_daren_action);
        assertEquals(View.VISIBLE, daren.getVisibility());
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // shop intent.
        Intent home = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("zalriria://home?module=darenhome&userId=" + a.getCurrentItem().getOrgin().getUser_id(), home.getDataString());
        while (a.getCurrentItem().getOrgin().getUser_id() != null) r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // The loop before this line reaches a video whose origin has no user id; the same button
        // stays visible and OK now starts an intent with a shopId extra.
        assertEquals(View.VISIBLE, daren.getVisibility());
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent shop = Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull(shop.getStringExtra("shopId"));
        assertTrue(hit("Button_video_daren"));
    }

    @Test
    public void rightOpensTheDetailAndBuyGoesThroughSkuLoginOrderAndPayAndBackClosesEachPage() throws Exception {
        TaobaoTVActivity a = start();
        while (!"520001".equals(a.getCurrentItem().getItemId())) r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(r.texts().contains("立即购买") && hit("Expose_detail"));
        // A fixed key path from the detail through the SKU page; the stock text asserted next
        // confirms that the expected choice was reached.
        keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(r.texts().contains("库存12"));
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(r.texts().contains("扫码登录"));
        r.scan("tvbuyer");
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(r.texts().contains("收货地址"));
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(r.texts().contains("扫码付款"));
        // Five BACK presses must close every page opened from the detail, and the detail itself,
        // leaving no dialog.
        keys(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK);
        assertNull(r.dialog());
    }

    @Test
    public void addToBagAfterLoginTakesAnItemWithoutSkusAndAnItemWithSkusWithTheSkuChosenBefore() throws Exception {
        TaobaoTVActivity a = start();
        while (!"520002".equals(a.getCurrentItem().getItemId())) r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(r.texts().contains("扫码登录"));
        r.scan("tvbuyer");
        r.settle(2); // the welcome tip closes the login page
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(r.texts().contains("已加入购物车") && hit("Button_detail_addcart"));
        r.settle(3); // keys are blocked while the tip shows
        r.key(KeyEvent.KEYCODE_BACK);
        while (!"520001".equals(a.getCurrentItem().getItemId())) r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER); // no SKU chosen: nothing
        // LEFT and OK open the SKU page, the arrows pick a SKU, BACK returns with it kept, and
        // RIGHT then OK adds 520001 with that SKU.
        keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        // Cart lines come in the order added; 520002 has no SKU, so its skuId is JSON null and
        // prints as null.
        assertEquals("[520002/null, 520001/4100001]", cart());
    }

    private String cart() {
        List<String> lines = new java.util.ArrayList<>();
        for (com.google.gson.JsonObject l : server.OrderApi.of(r.server).cart("1001")) {
            // The JsonNull check is needed because Gson's getAsString on a JSON null throws
            // UnsupportedOperationException.
            lines.add(l.get("itemId").getAsString() + "/" + (l.get("skuId").isJsonNull() ? null : l.get("skuId").getAsString()));
        }
        return lines.toString();
    }

    @Test
    public void theLingquanButtonAfterLoginAndTheDetailCouponButtonListTheShopCouponsAndOkTakesOne() throws Exception {
        TaobaoTVActivity a = start();
        while (!"520002".equals(a.getCurrentItem().getItemId())) r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        View lingquan = a.findViewById(R.id.img_lingquan_action);
        // Settles one step at a time, at most five, and stops as soon as the coupon button shows.
        for (int i = 0; i < 5 && lingquan.getVisibility() != View.VISIBLE; i++) r.settle(1);
        for (int i = 0; i < 3 && !lingquan.hasFocus(); i++) r.key(KeyEvent.KEYCODE_DPAD_LEFT);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        r.scan("tvbuyer");
        r.settle(2); // the welcome tip closes the login page
        assertTrue(r.texts().contains("店铺优惠券") && r.texts().contains("满199元可用"));
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(r.texts().contains("领取成功") && hit("Button_video_coupon"));
        keys(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT); // out of the bar: the detail
        // From the detail, RIGHT twice and OK reach the coupon list again; OK on the same coupon
        // must then report it was already taken.
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(r.texts().contains("您已经领过这张优惠券了") && hit("Button_detail_coupon"));
    }

    @Test
    public void anItemTheTvCannotSellShowsItsCodeToBuyOnThePhone() throws Exception {
        TaobaoTVActivity a = start();
        while (!"520005".equals(a.getCurrentItem().getItemId())) r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // From the detail, OK twice leads to login; once logged in, OK must open the phone scan
        // page with a QR image set.
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
        r.scan("tvbuyer");
        r.settle(2); // the welcome tip closes the login page
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(r.texts().contains("请用手机淘宝扫码购买"));
        assertNotNull(((android.widget.ImageView) r.dialog().findViewById(R.id.iv_qrcode_view)).getDrawable());
        r.key(KeyEvent.KEYCODE_BACK);
        assertTrue(r.texts().contains("数量"));
    }

    @Test
    public void aTravelItemShowsItsTravelDetailAndWhenThatFailsTheErrorPageWhoseOkCloses() {
        TaobaoTVActivity a = start();
        while (!"520004".equals(a.getCurrentItem().getItemId())) r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(r.texts().contains("¥1299.00起") && r.texts().contains("无忧退订"));
        r.key(KeyEvent.KEYCODE_BACK);
        // Made after start, this edit is seen by the next detail request, which the following
        // RIGHT makes.
        r.server.data.getAsJsonArray("items").get(3).getAsJsonObject().remove("feizhu"); // its travel detail fails
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(r.texts().contains("商品信息暂时无法获取"));
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(r.dialog());
    }

    @Test
    public void theRedEnvelopeButtonInflatesAndOkDrawsThenLoginAndDrawGivesThePrize() throws Exception {
        r.server.data.getAsJsonObject("lottery").getAsJsonObject("101").addProperty("sec", "1");
        System.setProperty("tvsdk.video.duration", "600000"); // no video ends while the lottery runs
        TaobaoTVActivity a = start();
        // Cleared right after start so later tests run without the longer duration.
        System.clearProperty("tvsdk.video.duration");
        View lottery = a.findViewById(R.id.img_hongbaoyu_action);
        for (int i = 0; i < 100 && lottery.getVisibility() != View.VISIBLE; i++) { // the lottery answer, by the wall clock
            // At most 100 rounds of 100 ms, ten seconds of real time, each followed by running the
            // main looper so arriving answers are handled.
            Thread.sleep(100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        Thread.sleep(1500); // the button fills by the wall clock
        r.settle(4);
        assertEquals(View.VISIBLE, lottery.getVisibility());
        assertTrue(hit("Expose_video_gift"));
        for (int i = 0; i < 3 && !lottery.hasFocus(); i++) r.key(KeyEvent.KEYCODE_DPAD_LEFT);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // OK on the lottery button while logged out must show the login prompt; logging in by scan
        // then draws and shows the prize.
        assertTrue(r.texts(), r.texts().contains("登录后即可领取"));
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        r.scan("tvbuyer");
        assertTrue(r.texts(), r.texts().contains("5元"));
    }

    /**
     * One full press per code, in the order given.
     */
    private void keys(int... codes) {
        for (int c : codes) r.key(c);
    }
}
