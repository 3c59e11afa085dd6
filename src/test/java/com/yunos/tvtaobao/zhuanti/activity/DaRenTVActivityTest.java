/*
 * Drives DaRenTVActivity end to end through Remote, for daren userId 2001 and a ShopServer that
 * Remote starts per instance. A test may edit the server's JSON before start() to shape the case.
 * It then presses keys through the top window and checks visible texts, views, drawables and
 * values in RtEnv. Remote.settle advances the looper while request threads answer, and some
 * answers arrive by the wall clock, so those are polled. The @After stop closes the screen, the
 * server, the login and the remembered SKU choice, so every test starts from the same state.
 */
package com.yunos.tvtaobao.zhuanti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.tvsdk.media.view.VideoView;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.ZalriRiaBundle;
import com.yunos.tvtaobao.zhuanti.tvbuy.ZalriRiaImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import server.ShopServer;

/**
 * TvResources makes a view outside a window report touch mode the way the window manager does, so
 * early focus requests hold as they do on a TV.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Remote.TvResources.class)
public class DaRenTVActivityTest {
    /**
     * A new Remote for each test, so each test gets its own server and a reset global config.
     */
    private final Remote r = new Remote();

    @After
    public void stop() {
        r.stop();
    }

    private DaRenTVActivity start() {
        return r.start(DaRenTVActivity.class, "userId", "2001");
    }

    @Test
    public void startLoadsTheDarenAndPlaysTheFirstFeedVideoWithTitle() {
        DaRenTVActivity a = start();
        // The first feed of the first daren, f200101, plays on start.
        assertEquals("f200101", a.getCurrentItem().getId());
        assertTrue(r.texts(), r.texts().contains("五分钟凉拌菜") && r.texts().contains("上下键切换视频"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_daren_action).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_videos_empty).getVisibility());
    }

    @Test
    public void aDarenWithoutVideosShowsTheEmptyState() {
        // Empties the first daren's feed list before start, so the screen has no video to play.
        r.server.data.getAsJsonArray("darens").get(0).getAsJsonObject().add("feeds", new JsonArray());
        DaRenTVActivity a = start();
        assertNull(a.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_videos_empty).getVisibility());
    }

    @Test
    public void upDownSwitchVideosTheNextFeedPageLoadsAndACompletedVideoPlaysTheNext() {
        DaRenTVActivity a = start();
        r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(r.texts().contains("一人食牛肉面"));
        // 21 seconds lets the 20000 ms video finish, so the next feed, f200103, starts by itself.
        r.settle(21);
        assertEquals("f200103", a.getCurrentItem().getId());
        for (int i = 0; i < 3; i++) r.key(KeyEvent.KEYCODE_DPAD_UP);
        // Going up from f200103 passes f200102 and f200101, then wraps to f200108.
        assertEquals("f200108", a.getCurrentItem().getId()); // wrapped to the end of the second page
    }

    @Test
    public void leftListsTheDarensVideosPlaysTheChosenOneAndKeepsTheFollow() {
        r.server.data.getAsJsonObject("lottery").remove("darenCoupon"); // no lottery effect over the list
        // Removes the third feed's cover so its list cell has to fall back to a placeholder.
        r.server.data.getAsJsonArray("darens").get(0).getAsJsonObject().getAsJsonArray("feeds").get(2).getAsJsonObject().remove("cover");
        DaRenTVActivity a = start();
        for (int i = 0; i < 3 && r.dialog() == null; i++) r.key(KeyEvent.KEYCODE_DPAD_LEFT); // across the bottom bar, then out
        assertTrue(r.texts(), r.texts().contains("厨房里的小林") && r.texts().contains("周末烤蛋糕"));
        android.support.v7.widget.RecyclerView list = r.dialog().findViewById(R.id.daren_videos_recycler);
        ImageView cover = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_cover); // no cover: the placeholder
        assertEquals(R.drawable.icon_daren_detault_logo, Shadows.shadowOf(cover.getDrawable()).getCreatedFromResId());
        r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Down then centre picks the list's second entry, so f200102 plays.
        assertEquals("f200102", a.getCurrentItem().getId());
        assertTrue(r.texts().contains("一人食牛肉面"));
        // Follow needs a login; it is done after the video switch.
        LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
        r.key(KeyEvent.KEYCODE_DPAD_UP);
        // Two ups leave the video list for the follow button at the top of the dialog.
        r.key(KeyEvent.KEYCODE_DPAD_UP);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(r.texts(), r.texts().contains("关注成功"));
        // Waits for the follow toast and answer before closing the dialog with back.
        r.settle(2);
        r.key(KeyEvent.KEYCODE_BACK);
        assertNull(r.dialog());
        for (int i = 0; i < 3 && r.dialog() == null; i++) r.key(KeyEvent.KEYCODE_DPAD_LEFT);
        r.key(KeyEvent.KEYCODE_DPAD_UP);
        r.key(KeyEvent.KEYCODE_DPAD_UP);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); // followed: this unfollows
        ImageView follow = r.dialog().findViewById(R.id.iv_daren_follow);
        // The button now shows the focused unfollow image, so the second press undid the follow.
        assertEquals(R.drawable.daren_home_unfollow_focused, Shadows.shadowOf(follow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDarenHandedInWithoutFollowStateIsFollowedFromTheList() {
        r.server.data.getAsJsonObject("lottery").remove("darenCoupon");
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("currentPage", 1);
        params.put("currentPosition", 0);
        // An empty DarenHeader, so the screen is opened without any follow state for the daren.
        params.put("darenHeader", new com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenHeader());
        RtEnv.set("daren_home_params", params); // as the daren home hands it over
        start();
        LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
        for (int i = 0; i < 3 && r.dialog() == null; i++) r.key(KeyEvent.KEYCODE_DPAD_LEFT);
        r.key(KeyEvent.KEYCODE_DPAD_UP);
        r.key(KeyEvent.KEYCODE_DPAD_UP);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(r.texts(), r.texts().contains("关注成功"));
    }

    @Test
    public void theGoodsCardShowsTheItemAndRightOpensItsDetailWithThisScreensVideo() {
        DaRenTVActivity a = start();
        // Three seconds let the goods card load its item detail before the texts are read.
        r.settle(3);
        assertTrue(r.texts(), r.texts().contains("纯棉防污厨房围裙 可调节肩带") && r.texts().contains("49.00"));
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(r.texts(), r.texts().contains("立即购买"));
        assertEquals("520001", ((TBDetailResultV6) RtEnv.get(DaRenTVActivity.KEY_GOOD_DETAIL_CURR)).getItem().getItemId());
        // The detail page gets the very feed object that is playing, not a copy.
        assertSame(a.getCurrentItem(), RtEnv.get(DaRenTVActivity.KEY_VIDEO_DETAIL_CURR));
    }

    @Test
    public void aDetailWithoutItsSellerStillShowsTheGoodsCard() {
        // Removes the seller from item 520001's data, which the goods card then has to do without.
        ShopServer.find(r.server.data.getAsJsonArray("items"), "id", "520001").remove("sellerId");
        start();
        r.settle(3);
        assertTrue(r.texts(), r.texts().contains("纯棉防污厨房围裙 可调节肩带") && r.texts().contains("49.00"));
    }

    @Test
    public void anItemWhosePriceCannotBeReadPlaysAgainWithoutCouponButton() {
        // Gives item 520002 a price that is not a number.
        ShopServer.find(r.server.data.getAsJsonArray("items"), "id", "520002").addProperty("price", "面议");
        DaRenTVActivity a = start();
        r.key(KeyEvent.KEYCODE_DPAD_DOWN); // the second video, of that item
        r.key(KeyEvent.KEYCODE_DPAD_UP);
        // Down, up and down again leave 520002's video, come back and play it again, so its detail
        // is asked for twice.
        r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("f200102", a.getCurrentItem().getId());
        // With the price unreadable, the coupon button stays hidden for that video.
        assertEquals(View.GONE, a.findViewById(R.id.img_lingquan_action).getVisibility());
    }

    @Test
    public void screenOffPausesAndOnResumesOnlyTheShownScreen() {
        r.screenOffPausesAndOnResumesOnlyTheShownScreen(start().findViewById(R.id.videoview));
    }

    @Test
    public void aDetailAnsweredAfterItsVideoWasLeftLeavesTheCouponButtonToThePlayingOne() {
        // Gives item 520002 its own seller S2 and removes S2's shop coupon, so only the first
        // video's item has a coupon.
        ShopServer.find(r.server.data.getAsJsonArray("items"), "id", "520002").addProperty("sellerId", "S2");
        JsonArray coupons = r.server.data.getAsJsonArray("shopCoupons");
        coupons.remove(ShopServer.find(coupons, "sellerId", "S2")); // the second video's item has no coupon, the first's has
        DaRenTVActivity a = start();
        View coupon = a.findViewById(R.id.img_lingquan_action);
        assertEquals(View.VISIBLE, coupon.getVisibility());
        // Only key-up events, sent straight to the activity with no settling, so both switches
        // happen before the detail request answers.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN)); // asks for the next item's detail
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP)); // and is back before it answers
        r.settle(2);
        assertEquals("f200101", a.getCurrentItem().getId());
        // The late detail of the left video does not hide the coupon button of the video that is
        // playing.
        assertEquals(View.VISIBLE, coupon.getVisibility());
    }

    @Test
    public void aPausedVideoGoesOnWhereItStoppedAndClosingReportsItsLengthInSeconds() {
        DaRenTVActivity a = start();
        r.settle(5);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        r.settle(1);
        VideoView video = a.findViewById(R.id.videoview);
        // Playback went on past the 5000 ms reached before the pause, rather than starting again
        // from 0.
        assertTrue(String.valueOf(video.getCurrentPosition()), video.getCurrentPosition() > 5000);
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().hits;
        // Cleared before stop, so only the hits sent while closing are read.
        hits.clear();
        r.stop();
        Map<String, String> play = null;
        // Keeps the last Video_play hit, whose video_time is in seconds: 20000 ms gives "20".
        for (Map<String, String> hit : hits) if ("Video_play".equals(hit.get(UTTracker.NAME))) play = hit;
        assertEquals("20", play.get("video_time")); // the player stand-in's 20000 ms
    }

    @Test
    public void theDetailPageShowsTheLoggedInNickLogsOutOnOkAndTheLayerLogsOutForItsHost() throws Exception {
        DaRenTVActivity a = start();
        r.settle(3);
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        r.key(KeyEvent.KEYCODE_DPAD_UP);
        // From the detail page, up then centre opens the login dialog with its QR code.
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        ImageView qr = r.dialog().findViewById(R.id.img_qrCode_image);
        // Polls up to 100 times, a tenth of a second each, for the code image, since it arrives by
        // the wall clock.
        for (int i = 0; i < 100 && qr.getDrawable() == null; i++) r.settle(0.1); // the code, by the wall clock
        r.scan("tvbuyer");
        // After the scan, the detail page shows the nick above the log-out line.
        assertTrue(r.texts(), r.texts().contains("tvbuyer\n退出账号"));
        ZalriRiaBundle layer = ZalriRiaImp.getDefault(a);
        assertEquals("tvbuyer", layer.getUserNick());
        r.key(KeyEvent.KEYCODE_DPAD_UP);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(r.texts(), r.texts().contains("账号登录") && !r.texts().contains("tvbuyer"));
        // Logging out from the page clears the nick that the layer reports.
        assertEquals("", layer.getUserNick());

        LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
        boolean[] told = {false};
        layer.userLogOut(() -> told[0] = true);
        // The callback has run by the time userLogOut returns, and the login is gone.
        assertTrue(told[0]);
        assertFalse(LoginHelperImpl.getJuLoginHelper().isLogin());
        assertEquals("", layer.getUserNick());
    }

    @Test
    public void buyOnTheDetailOpensTheSkuPageWithFocusOnTheFirstPropertyWithAChoice() {
        start();
        r.settle(3);
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        android.view.ViewGroup rows = r.dialog().findViewById(R.id.scroll_linearlayout);
        // Right opens the detail and centre buys, so the SKU dialog's first row, 颜色, holds focus.
        assertTrue(r.texts(), rows.getChildAt(0).hasFocus()); // 颜色: three colours
    }

    @Test
    public void aDetailShownBeforeItsDataHasLoadedClosesOnBack() {
        DaRenTVActivity a = start();
        ZalriRiaBundle layer = ZalriRiaImp.getDefault(a);
        // Shows the detail with no data, as if before the detail had loaded.
        layer.showGoodDetail(null);
        r.settle(1);
        assertTrue(layer.isShowing());
        r.key(KeyEvent.KEYCODE_BACK);
        assertFalse(layer.isShowing());
    }

    @Test
    public void theDarenButtonSendsTheDarenHomeLinkAndTheDarenCouponLotteryDraws() throws Exception {
        // Sets the daren coupon lottery's sec to "1".
        r.server.data.getAsJsonObject("lottery").getAsJsonObject("darenCoupon").addProperty("sec", "1");
        // Long videos, so no video ends while the lottery runs; the property is cleared again
        // right after start.
        System.setProperty("tvsdk.video.duration", "600000"); // no video ends while the lottery runs
        DaRenTVActivity a = start();
        System.clearProperty("tvsdk.video.duration");
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent home = Shadows.shadowOf(a).getNextStartedActivity();
        // Centre on the daren button starts the daren home link for this userId.
        assertEquals("zalriria://home?module=darenhome&userId=2001", home.getDataString());
        View lottery = a.findViewById(R.id.img_hongbaoyu_action);
        // Polls up to 100 times, 100 ms each, for the lottery button to appear.
        for (int i = 0; i < 100 && lottery.getVisibility() != View.VISIBLE; i++) { // the lottery answer, by the wall clock
            Thread.sleep(100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        Thread.sleep(1500); // the button fills by the wall clock
        r.settle(8); // then the effect plays
        // Moves left up to three times until the lottery button holds focus.
        for (int i = 0; i < 3 && !lottery.hasFocus(); i++) r.key(KeyEvent.KEYCODE_DPAD_LEFT);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Drawing without a login gives the log-in prompt.
        assertTrue(r.texts(), r.texts().contains("登录后即可领取"));
    }
}
