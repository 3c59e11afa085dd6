/*
 * Maps each zhuanti call onto a path, a flat list of text parameters and a response class, and
 * hands all of these with the caller's listener to the shared BusinessRequest. Nothing is sent or
 * parsed here. Ints and booleans are turned into text first, so page 3 goes out as "3" and
 * notLogin as "true" or "false". The instance holds no state, so the singleton only spares
 * allocations. Results come back only through the listener.
 */
package com.yunos.tvtaobao.zhuanti.request;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVChanelResponse;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVLotteryDrawResponse;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVLotteryResponse;
import com.yunos.tvtaobao.zhuanti.bean.VideoRowsNew;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenData;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenFeedData;

import org.json.JSONObject;

import static com.yunos.tvtaobao.biz.request.BusinessRequest.params;

/**
 * The requests of the zhuanti screens (channels, video rows, darens, the hongbaoyu lottery), sent
 * over {@link BusinessRequest#send}. The listener comes first or last as each caller passes it.
 */
public class ZhuanTiBusinessRequest {

    /**
     * Created on the first call to getBusinessRequest and never replaced.
     */
    private static ZhuanTiBusinessRequest businessRequest;

    /**
     * Synchronized on the class, so two first callers racing here still build only one instance.
     */
    public static synchronized ZhuanTiBusinessRequest getBusinessRequest() {
        if (businessRequest == null) {
            businessRequest = new ZhuanTiBusinessRequest();
        }
        return businessRequest;
    }

    /**
     * Looks the BusinessRequest singleton up on every call instead of keeping it in a field.
     */
    private static BusinessRequest transport() {
        return BusinessRequest.getBusinessRequest();
    }

    public void requestTaobaoTVChannel(BizRequestListener<GetTaobaoTVChanelResponse> listener, String stationId) {
        transport().send("zhuanti/channel", params("stationId", stationId), GetTaobaoTVChanelResponse.class, listener);
    }

    /**
     * Keyed by sceneId. The page goes out in decimal, so page 2 is sent as "2".
     */
    public void requestTaobaoTVVideoRows1(BizRequestListener<VideoRowsNew> listener, String sceneId, int page) {
        transport().send("zhuanti/videoRows1", params("sceneId", sceneId, "page", String.valueOf(page)), VideoRowsNew.class, listener);
    }

    /** id: a channel id or a scene id. */
    public void requestTaobaoTVVideoRows2(BizRequestListener<VideoRowsNew> listener, String id, int page) {
        // Same answer type as videoRows1, but under a different path and with the key "id".
        transport().send("zhuanti/videoRows2", params("id", id, "page", String.valueOf(page)), VideoRowsNew.class, listener);
    }

    /**
     * Unlike the other calls, this one takes a plain RequestListener and no page. The answer wraps
     * the header in result.data.header.
     */
    public void requestDarenInfo(String userId, RequestListener<DarenData> listener) {
        transport().send("daren/info", params("userId", userId), DarenData.class, listener);
    }

    /**
     * pageIndex is sent under the key "page". DarenFeed.getPageSize in the answer tells the caller
     * where to stop.
     */
    public void requestDarenFeedInfo(String userId, String bizCode, int pageIndex, BizRequestListener<DarenFeedData> listener) {
        transport().send("daren/feed", params("userId", userId, "bizCode", bizCode, "page", String.valueOf(pageIndex)), DarenFeedData.class, listener);
    }

    /**
     * extParams is passed on untouched, next to the scene and the video.
     */
    public void requestTaobaoTVLottery(BizRequestListener<GetTaobaoTVLotteryResponse> listener, String sceneId, String videoId, String extParams) {
        transport().send("lottery/info", params("sceneId", sceneId, "videoId", videoId, "extParams", extParams), GetTaobaoTVLotteryResponse.class, listener);
    }

    /**
     * notLogin is sent as "true" or "false". The type and asac given here are the same fields that
     * reappear in the bizExtParams JSON of a later login-and-draw.
     */
    public void requestTaobaoTVLotteryDraw(BizRequestListener<GetTaobaoTVLotteryDrawResponse> listener, String type, String asac, boolean notLogin, String extParams) {
        transport().send("lottery/draw", params("type", type, "asac", asac, "notLogin", String.valueOf(notLogin), "extParams", extParams), GetTaobaoTVLotteryDrawResponse.class, listener);
    }

    /** bizExtParams: JSON of the draw made before the login (lotteryId, type, asac). */
    public void requestTaobaoTVLotteryLoginAndDraw(BizRequestListener<GetTaobaoTVLotteryDrawResponse> listener, String bizExtParams, String extParams) {
        transport().send("lottery/loginDraw", params("bizExtParams", bizExtParams, "extParams", extParams), GetTaobaoTVLotteryDrawResponse.class, listener);
    }

    /**
     * The answer is handed over as a raw JSONObject instead of a bean.
     */
    public void requestAlimamaCouponApply(BizRequestListener<JSONObject> listener, String itemId, String couponKey) {
        transport().send("alimama/couponApply", params("itemId", itemId, "couponKey", couponKey), JSONObject.class, listener);
    }
}
