package com.yunos.tvtaobao.zhuanti.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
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

import java.lang.ref.WeakReference;

import server.ShopServer;

/** The server replacement's paging, follow and lottery rules as the request layer delivers them. */
@RunWith(RobolectricTestRunner.class)
public class ZhuanTiBusinessRequestTest {

    public static class HostActivity extends BaseActivity {
    }

    private ShopServer server;
    private BaseActivity activity;
    private final ZhuanTiBusinessRequest zhuanTi = ZhuanTiBusinessRequest.getBusinessRequest();

    /** Keeps the data or "code msg" of the answer. */
    private class Result<T> extends BizRequestListener<T> {
        T data;
        String error;

        Result() {
            super(new WeakReference<>(activity));
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            error = resultCode + " " + msg;
            return true;
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        Result<T> settle() throws InterruptedException {
            ZhuanTiBusinessRequestTest.settle();
            return this;
        }
    }

    private static void settle() throws InterruptedException {
        while (BusinessRequest.inFlight() > 0) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() {
        server = ShopServer.start();
        Config.setServerBase(server.base());
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        LoginHelperImpl.getJuLoginHelper().logout();
    }

    @After
    public void tearDown() {
        LoginHelperImpl.getJuLoginHelper().logout();
        server.stop();
    }

    @Test
    public void videoRowsArePagedPerChannel() throws Exception {
        Result<VideoRowsNew> first = new Result<>();
        zhuanTi.requestTaobaoTVVideoRows2(first, "101", 1);
        Result<VideoRowsNew> last = new Result<>();
        zhuanTi.requestTaobaoTVVideoRows1(last, "scene101", 3);
        first.settle();
        last.settle();
        assertEquals(3, first.data.getData().size());
        assertEquals(Integer.valueOf(3), first.data.getExtra().getCs().getPageCount());
        assertEquals(1, last.data.getData().size());
        assertEquals(last.data.getExtra().getCs().getPageCount(), last.data.getExtra().getCs().getPageNo());
        assertTrue(last.data.getData().get(0).getPlay_url().startsWith(server.base() + "/video/"));

        Result<VideoRowsNew> unknown = new Result<>();
        zhuanTi.requestTaobaoTVVideoRows2(unknown, "999", 1);
        assertEquals("404 频道不存在", unknown.settle().error);
    }

    @Test
    public void darenFeedPageSizeIsTheLastPageNumber() throws Exception {
        Result<DarenFeedData> page3 = new Result<>();
        zhuanTi.requestDarenFeedInfo("2001", "10003", 3, page3);
        DarenFeed feed = page3.settle().data.getResult().getData();
        assertEquals("3", feed.getPageSize());
        assertEquals(2, feed.getFeeds().size());
        assertEquals("520004", feed.getFeeds().get(0).getItems().get(0).getItemId());
    }

    @Test
    public void followNeedsALoginAndShowsInTheHeader() throws Exception {
        Result<AddFollowResult> anonymous = new Result<>();
        BusinessRequest.getBusinessRequest().addFollowRequest("2001", anonymous);
        assertEquals("401 请先登录", anonymous.settle().error);

        LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
        Result<AddFollowResult> follow = new Result<>();
        BusinessRequest.getBusinessRequest().addFollowRequest("2001", follow);
        assertEquals(null, follow.settle().error);
        Result<AddFollowResult> again = new Result<>();
        BusinessRequest.getBusinessRequest().addFollowRequest("2001", again);
        assertEquals("400 已经关注过了", again.settle().error);

        final DarenData[] header = new DarenData[1];
        zhuanTi.requestDarenInfo("2001", (data, code, msg) -> header[0] = data);
        settle();
        assertEquals("true", header[0].getResult().getData().getHeader().getFollowing());

        Result<String> unfollow = new Result<>();
        BusinessRequest.getBusinessRequest().removeFollowRequest("2001", unfollow);
        assertEquals("2001", unfollow.settle().data);
    }

    @Test
    public void chancesRunOutPerUserAndScene() throws Exception {
        LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
        Result<GetTaobaoTVLotteryResponse> info = new Result<>();
        zhuanTi.requestTaobaoTVLottery(info, "103", "v10301", null);
        GetTaobaoTVLotteryResponse lottery = info.settle().data;
        assertEquals("15", lottery.getSec());

        Result<GetTaobaoTVLotteryDrawResponse> draw1 = new Result<>();
        zhuanTi.requestTaobaoTVLotteryDraw(draw1, lottery.getLotteryParam(), lottery.getAsac(), false, null);
        assertFalse(draw1.settle().data.isLucky());
        Result<GetTaobaoTVLotteryDrawResponse> draw2 = new Result<>();
        zhuanTi.requestTaobaoTVLotteryDraw(draw2, lottery.getLotteryParam(), lottery.getAsac(), false, null);
        assertTrue(draw2.settle().data.isYouHuiQuan());
        assertTrue(draw2.data.isNoChance());
        Result<GetTaobaoTVLotteryDrawResponse> draw3 = new Result<>();
        zhuanTi.requestTaobaoTVLotteryDraw(draw3, lottery.getLotteryParam(), lottery.getAsac(), false, null);
        assertEquals("400 今日次数已领完", draw3.settle().error);

        LoginHelperImpl.getJuLoginHelper().login("1002", "ivbuyer");
        Result<GetTaobaoTVLotteryResponse> other = new Result<>();
        zhuanTi.requestTaobaoTVLottery(other, "103", "v10301", null);
        assertFalse(other.settle().data.isNoChance());
    }

    @Test
    public void aLoggedOutWinIsClaimedOnceAfterLogin() throws Exception {
        Result<GetTaobaoTVLotteryResponse> info = new Result<>();
        zhuanTi.requestTaobaoTVLottery(info, "darenCoupon", "dv200101", null);
        GetTaobaoTVLotteryResponse lottery = info.settle().data;
        Result<GetTaobaoTVLotteryDrawResponse> draw = new Result<>();
        zhuanTi.requestTaobaoTVLotteryDraw(draw, lottery.getLotteryParam(), lottery.getAsac(), true, null);
        GetTaobaoTVLotteryDrawResponse won = draw.settle().data;
        assertTrue(won.isAlimamaCoupon());

        String biz = "{\"lotteryId\":\"" + won.getLotteryId() + "\",\"type\":\"darenCoupon\",\"asac\":\"" + lottery.getAsac() + "\"}";
        LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
        Result<GetTaobaoTVLotteryDrawResponse> claim = new Result<>();
        zhuanTi.requestTaobaoTVLotteryLoginAndDraw(claim, biz, null);
        GetTaobaoTVLotteryDrawResponse.MamaCouponDo coupon = claim.settle().data.getMamaCoupons().get(0);
        assertFalse(claim.data.isNoChance());
        Result<GetTaobaoTVLotteryDrawResponse> twice = new Result<>();
        zhuanTi.requestTaobaoTVLotteryLoginAndDraw(twice, biz, null);
        assertEquals("400 奖品不存在或已领取", twice.settle().error);

        Result<JSONObject> apply = new Result<>();
        zhuanTi.requestAlimamaCouponApply(apply, coupon.getItemId(), coupon.getCouponkey());
        assertTrue(apply.settle().data.getBoolean("applied"));
    }
}
