/*
 * Calls ZhuanTiBusinessRequest and BusinessRequest against a ShopServer started for each test.
 * Config points at that server before the host activity is built or any request is sent. A
 * HostActivity owns every RequestResult, and settle() yields the result whose data or error the
 * test reads. An error is an HTTP code plus message, such as "404 频道不存在". Login state lives in the
 * LoginHelperImpl helper, so each test logs out before and after. Where a rule needs a user, the
 * test logs in with an id and name.
 */
package com.yunos.tvtaobao.zhuanti.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.RequestResult;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.AddFollowResult;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVLotteryDrawResponse;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVLotteryResponse;
import com.yunos.tvtaobao.zhuanti.bean.VideoRowsNew;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenData;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenFeed;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenFeedData;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

/** The server replacement's paging, follow and lottery rules as the request layer delivers them. */
@RunWith(RobolectricTestRunner.class)
public class ZhuanTiBusinessRequestTest {

    /**
     * An empty subclass gives Robolectric a BaseActivity to build for the RequestResult objects.
     */
    public static class HostActivity extends BaseActivity {
    }

    private ShopServer server;
    private BaseActivity activity;
    private final ZhuanTiBusinessRequest zhuanTi = ZhuanTiBusinessRequest.getBusinessRequest();

    @Before
    public void setUp() {
        server = ShopServer.start();
        Config.setServerBase(server.base());
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Logging out first means no login left over from another test applies here.
        LoginHelperImpl.getJuLoginHelper().logout();
    }

    @After
    public void tearDown() {
        LoginHelperImpl.getJuLoginHelper().logout();
        server.stop();
    }

    @Test
    public void videoRowsArePagedPerChannel() throws Exception {
        RequestResult<VideoRowsNew> first = new RequestResult<>(activity);
        // Both pages are requested before either is settled, so the two requests are in flight
        // together.
        zhuanTi.requestTaobaoTVVideoRows2(first, "101", 1);
        RequestResult<VideoRowsNew> last = new RequestResult<>(activity);
        zhuanTi.requestTaobaoTVVideoRows1(last, "scene101", 3);
        first.settle();
        last.settle();
        // Page 1 holds three rows of a three-page channel; page 3 holds one row and its page
        // number equals the page count, so it is the last page.
        assertEquals(3, first.data.getData().size());
        assertEquals(Integer.valueOf(3), first.data.getExtra().getCs().getPageCount());
        assertEquals(1, last.data.getData().size());
        assertEquals(last.data.getExtra().getCs().getPageCount(), last.data.getExtra().getCs().getPageNo());
        // Play URLs come back rooted at this server's base.
        assertTrue(last.data.getData().get(0).getPlay_url().startsWith(server.base() + "/video/"));

        RequestResult<VideoRowsNew> unknown = new RequestResult<>(activity);
        // An unknown channel yields an error string instead of data.
        zhuanTi.requestTaobaoTVVideoRows2(unknown, "999", 1);
        assertEquals("404 频道不存在", unknown.settle().error);
    }

    @Test
    public void darenFeedPageSizeIsTheLastPageNumber() throws Exception {
        RequestResult<DarenFeedData> page3 = new RequestResult<>(activity);
        // Page 3 of feed "10003" for daren "2001"; its pageSize reads "3", the page number asked
        // for, and the page holds two feeds.
        zhuanTi.requestDarenFeedInfo("2001", "10003", 3, page3);
        DarenFeed feed = page3.settle().data.getResult().getData();
        assertEquals("3", feed.getPageSize());
        assertEquals(2, feed.getFeeds().size());
        assertEquals("520004", feed.getFeeds().get(0).getItems().get(0).getItemId());
    }

    @Test
    public void followNeedsALoginAndShowsInTheHeader() throws Exception {
        RequestResult<AddFollowResult> anonymous = new RequestResult<>(activity);
        BusinessRequest.getBusinessRequest().addFollowRequest("2001", anonymous);
        assertEquals("401 请先登录", anonymous.settle().error);

        // Logged in as user 1001, the first follow succeeds with no error, and a second follow of
        // the same id fails with 400.
        LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
        RequestResult<AddFollowResult> follow = new RequestResult<>(activity);
        BusinessRequest.getBusinessRequest().addFollowRequest("2001", follow);
        assertEquals(null, follow.settle().error);
        RequestResult<AddFollowResult> again = new RequestResult<>(activity);
        BusinessRequest.getBusinessRequest().addFollowRequest("2001", again);
        assertEquals("400 已经关注过了", again.settle().error);

        final DarenData[] header = new DarenData[1];
        // This call takes a callback rather than a RequestResult, so settleAll runs every pending
        // request; the one-element array lets the lambda store the answer.
        zhuanTi.requestDarenInfo("2001", (data, code, msg) -> header[0] = data);
        RequestResult.settleAll();
        assertEquals("true", header[0].getResult().getData().getHeader().getFollowing());

        RequestResult<String> unfollow = new RequestResult<>(activity);
        BusinessRequest.getBusinessRequest().removeFollowRequest("2001", unfollow);
        // The unfollow answer is the followed id itself.
        assertEquals("2001", unfollow.settle().data);
    }

    @Test
    public void chancesRunOutPerUserAndScene() throws Exception {
        LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
        RequestResult<GetTaobaoTVLotteryResponse> info = new RequestResult<>(activity);
        // Scene 103, video v10301, as user 1001; the info carries a sec of "15" and the draw
        // parameters reused by each draw below.
        zhuanTi.requestTaobaoTVLottery(info, "103", "v10301", null);
        GetTaobaoTVLotteryResponse lottery = info.settle().data;
        assertEquals("15", lottery.getSec());

        RequestResult<GetTaobaoTVLotteryDrawResponse> draw1 = new RequestResult<>(activity);
        // For this user and scene, the first draw is not lucky, the second gives a coupon and
        // reports no chance left, and the third fails with 400.
        zhuanTi.requestTaobaoTVLotteryDraw(draw1, lottery.getLotteryParam(), lottery.getAsac(), false, null);
        assertFalse(draw1.settle().data.isLucky());
        RequestResult<GetTaobaoTVLotteryDrawResponse> draw2 = new RequestResult<>(activity);
        zhuanTi.requestTaobaoTVLotteryDraw(draw2, lottery.getLotteryParam(), lottery.getAsac(), false, null);
        assertTrue(draw2.settle().data.isYouHuiQuan());
        assertTrue(draw2.data.isNoChance());
        RequestResult<GetTaobaoTVLotteryDrawResponse> draw3 = new RequestResult<>(activity);
        zhuanTi.requestTaobaoTVLotteryDraw(draw3, lottery.getLotteryParam(), lottery.getAsac(), false, null);
        assertEquals("400 今日次数已领完", draw3.settle().error);

        // Another user still has chances in the same scene, so the count is kept per user.
        LoginHelperImpl.getJuLoginHelper().login("1002", "ivbuyer");
        RequestResult<GetTaobaoTVLotteryResponse> other = new RequestResult<>(activity);
        zhuanTi.requestTaobaoTVLottery(other, "103", "v10301", null);
        assertFalse(other.settle().data.isNoChance());
    }

    @Test
    public void aLoggedOutWinIsClaimedOnceAfterLogin() throws Exception {
        RequestResult<GetTaobaoTVLotteryResponse> info = new RequestResult<>(activity);
        // Logged out, the darenCoupon scene is drawn with the fourth argument true and wins a
        // coupon.
        zhuanTi.requestTaobaoTVLottery(info, "darenCoupon", "dv200101", null);
        GetTaobaoTVLotteryResponse lottery = info.settle().data;
        RequestResult<GetTaobaoTVLotteryDrawResponse> draw = new RequestResult<>(activity);
        zhuanTi.requestTaobaoTVLotteryDraw(draw, lottery.getLotteryParam(), lottery.getAsac(), true, null);
        GetTaobaoTVLotteryDrawResponse won = draw.settle().data;
        assertTrue(won.isAlimamaCoupon());

        // The claim body is built by hand from the won lotteryId, the scene type and the lottery's
        // asac.
        String biz = "{\"lotteryId\":\"" + won.getLotteryId() + "\",\"type\":\"darenCoupon\",\"asac\":\"" + lottery.getAsac() + "\"}";
        LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
        RequestResult<GetTaobaoTVLotteryDrawResponse> claim = new RequestResult<>(activity);
        // After login the first claim returns the coupon; a second claim with the same body fails
        // with 400, so a win is claimed once.
        zhuanTi.requestTaobaoTVLotteryLoginAndDraw(claim, biz, null);
        GetTaobaoTVLotteryDrawResponse.MamaCouponDo coupon = claim.settle().data.getMamaCoupons().get(0);
        assertFalse(claim.data.isNoChance());
        RequestResult<GetTaobaoTVLotteryDrawResponse> twice = new RequestResult<>(activity);
        zhuanTi.requestTaobaoTVLotteryLoginAndDraw(twice, biz, null);
        assertEquals("400 奖品不存在或已领取", twice.settle().error);

        RequestResult<JSONObject> apply = new RequestResult<>(activity);
        // Applying the claimed coupon by its item id and key reports applied as true.
        zhuanTi.requestAlimamaCouponApply(apply, coupon.getItemId(), coupon.getCouponkey());
        assertTrue(apply.settle().data.getBoolean("applied"));
    }
}
