/*
 * Reports tracking events through UTAnalyUtils, each with a parameter map that getMap fills from
 * the current page's InnerDirectAction and from the static mod. set must be called with that
 * action before events can carry item, shop, seller or video fields. The action is held weakly, so
 * once it is collected the maps carry only mod and eventName. Methods that take explicit ids then
 * overwrite, remove or keep the keys getMap filled. Clicks mostly go through utbcContronl and
 * exposures and timings through utCustomHit, and most event names are the base name plus "_" plus
 * UTAnalyUtils.Type.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.zalriria.zhuanti.tvbuy.utils.UTAnalyUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TvBuyUT {
    /**
     * Module tag that getMap adds as "mod" while it is non-empty. Because it is static, it stays
     * in every later event until it is reassigned.
     */
    public static String mod = "";

    /**
     * Held weakly so that this static field does not keep the page alive; getMap reads it on each
     * call.
     */
    private static WeakReference<InnerDirectAction> action;

    public static void set(InnerDirectAction directAction) {
        // Each call replaces the earlier action, so events use the page that called set last.
        action = new WeakReference<InnerDirectAction>(directAction);
    }

    public static InnerDirectAction getAction() {
        // Returns null both before any set call and after the action has been collected.
        return action != null ? action.get() : null;
    }

    /**
     * context is not read. An empty itemIds or shopIds removes the key that getMap may have copied
     * from the action, so the banner event never reports the page's own ids in their place.
     */
    public static void utShowBanner(Context context, String activityCode, String itemIds, String shopIds) {
        Map<String, String> map = getMap("show_banner");
        // activityCode is only ever added; an empty value leaves the map without that key, since
        // getMap never sets it.
        if (!TextUtils.isEmpty(activityCode)) {
            map.put("activityCode", activityCode);
        }
        if (TextUtils.isEmpty(itemIds)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemIds);
        }

        if (TextUtils.isEmpty(shopIds)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopIds);
        }
        UTAnalyUtils.utCustomHit("show_banner_" + UTAnalyUtils.Type, map);
    }

    public static void utShowBanner() {
        // Sends only what getMap collects from the current action, under "show_banner" plus the
        // Type suffix.
        TvBuyUT.utCustomHit("show_banner");
    }

    public static void utClickBanner(String activityCode, String itemIds, String shopIds) {
        Map<String, String> map = getMap("Click_tvtaobaobanner");
        if (!TextUtils.isEmpty(activityCode)) {
            map.put("activityCode", activityCode);
        }
        if (TextUtils.isEmpty(itemIds)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemIds);
        }

        if (TextUtils.isEmpty(shopIds)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopIds);
        }
        // This event name is sent without the Type suffix, unlike the exposure and timing banner
        // events.
        UTAnalyUtils.utbcContronl("Click_tvtaobaobanner", map);
    }

    public static void utClickBanner() {
        TvBuyUT.utContronlClick("Click_tvtaobaobanner");
    }

    public static void utShowBannerTime(String activityCode, long time, String itemIds, String shopIds) {
        Map<String, String> map = getMap("time_tvtaobaobanner");
        // time is sent as its decimal string, e.g. 1500 becomes "1500"; its unit is whatever the
        // caller measured in.
        map.put("time", String.valueOf(time));
        if (!TextUtils.isEmpty(activityCode)) {
            map.put("activityCode", activityCode);
        }
        if (TextUtils.isEmpty(itemIds)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemIds);
        }

        if (TextUtils.isEmpty(shopIds)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopIds);
        }
        UTAnalyUtils.utCustomHit("time_tvtaobaobanner_" + UTAnalyUtils.Type, map);
    }

    public static void utClickCloseButton() {
        TvBuyUT.utContronlClick("button_close");
    }

    public static void utPictureSearch() {
        // Sent with an empty map and no Type suffix, so no action fields, mod or eventName are
        // attached.
        Map<String, String> map = new HashMap<>();
        UTAnalyUtils.utCustomHit("itemSearch", map);
    }

    public static void utSearchIntercept(String itemIds) {
        Map<String, String> map = getMap("Expose_search_intercept");
        // An empty itemIds keeps any item_id getMap took from the action, whereas the banner
        // methods remove it.
        if (!TextUtils.isEmpty(itemIds)) {
            map.put("item_id", itemIds);
        }
        UTAnalyUtils.utCustomHit("Expose_search_intercept_" + UTAnalyUtils.Type, map);
    }

    /**
     * 打标签页面商品列表曝光
     *
     * @param itemIds
     * @param shopIds
     * @param sellerIds
     */
    public static void utADVList(String itemIds, String shopIds, String sellerIds) {
        Map<String, String> map = getMap("Expose_ItemList");
        // Each empty argument removes the action's value, so only ids passed by the caller are
        // reported for the list.
        if (TextUtils.isEmpty(itemIds)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemIds);
        }
        if (TextUtils.isEmpty(shopIds)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopIds);
        }
        if (TextUtils.isEmpty(sellerIds)) {
            map.remove("seller_id");
        } else {
            map.put("seller_id", sellerIds);
        }
        UTAnalyUtils.utCustomHit("Expose_ItemList_" + UTAnalyUtils.Type, map);
    }

    /**
     * 打标页游戏库按钮曝光
     */
    public static void utADVGameExpose() {
        TvBuyUT.utCustomHit("Expose_Game");
    }

    /**
     * 打标签页面游戏按钮点
     */
    public static void utADVGameClick() {
        TvBuyUT.utContronlClick("button_Game");
    }

    /**
     * 点击banner
     *
     * @param bannerName
     * @param activityCode
     * @param itemId
     */
    public static void utADVBannerClick(String bannerName, String activityCode, String itemId) {
        Map<String, String> map = getMap("button_banner");
        // banner_name and activityCode are added only when non-empty; item_id follows the caller's
        // value and is removed when it is empty.
        if (!TextUtils.isEmpty(bannerName)) {
            map.put("banner_name", bannerName);
        }
        if (!TextUtils.isEmpty(activityCode)) {
            map.put("activityCode", activityCode);
        }
        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }
        UTAnalyUtils.utbcContronl("button_banner_" + UTAnalyUtils.Type, map);
    }

    /**
     * 点击加载更多
     */
    public static void utADVLoadMoreClick() {
        TvBuyUT.utContronlClick("Button_itemlist_more");
    }

    /**
     * 猜你喜欢 曝光
     */
    public static void utADVGuessLikeExpose() {
        TvBuyUT.utCustomHit("Expose_guesslike");
    }

    /**
     * 猜你喜欢 点击
     */
    public static void utADVGuessLikeItemClick(boolean isZTC, int position, String itemId, String itemName, String shopId, String sellerId) {
        Map<String, String> map = getMap("Button_guesslike_detailgo");
        // The position is reported 1-based, so index 0 is sent as "1". KM is the text "true" or
        // "false".
        map.put("P", String.valueOf(position + 1));
        map.put("KM", String.valueOf(isZTC));
        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }
        if (TextUtils.isEmpty(itemName)) {
            map.remove("item_name");
        } else {
            map.put("item_name", itemName);
        }
        // An empty shopId or sellerId leaves the action's value in the map, while an empty itemId
        // or itemName removes it.
        if (TextUtils.isEmpty(shopId)) {
        } else {
            map.put("shop_id", shopId);
        }
        if (TextUtils.isEmpty(sellerId)) {
        } else {
            map.put("seller_id", sellerId);
        }

        UTAnalyUtils.utbcContronl("Button_guesslike_detailgo_" + UTAnalyUtils.Type, map);
    }

    /**
     * 猜你喜欢 加入购物车
     */
    public static void utADVGuessLikeAddBagClick(boolean isZTC, int position, String itemId, String itemName, String shopId) {
        Map<String, String> map = getMap("Button_guesslike_addcart");
        map.put("P", String.valueOf(position + 1));
        map.put("KM", String.valueOf(isZTC));
        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }
        if (TextUtils.isEmpty(itemName)) {
            map.remove("item_name");
        } else {
            map.put("item_name", itemName);
        }
        // Unlike the detail-go click, an empty shopId removes the key here. No seller id parameter
        // exists, so seller_id can only come from the action.
        if (TextUtils.isEmpty(shopId)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopId);
        }
        UTAnalyUtils.utbcContronl("Button_guesslike_addcart_" + UTAnalyUtils.Type, map);
    }

    /**
     * 左侧列表点击
     */
    public static void utADVViewItemClick(boolean isZTC, int position, String itemId, String itemName, String shopId, String sellerId) {
        Map<String, String> map = getMap("button_DetailGo");
        map.put("P", String.valueOf(position + 1));
        map.put("KM", String.valueOf(isZTC));
        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }
        if (TextUtils.isEmpty(itemName)) {
            map.remove("item_name");
        } else {
            map.put("item_name", itemName);
        }

        // As in utADVGuessLikeItemClick, empty shop and seller ids fall back to the values getMap
        // took from the action.
        if (TextUtils.isEmpty(shopId)) {
        } else {
            map.put("shop_id", shopId);
        }
        if (TextUtils.isEmpty(sellerId)) {
        } else {
            map.put("seller_id", sellerId);
        }
        UTAnalyUtils.utbcContronl("button_DetailGo_" + UTAnalyUtils.Type, map);
    }

    /**
     * 左上角加入当期其实按钮
     */
    public static void utADVAddBagClick(boolean isZTC, int position, String itemId, String itemName, String shopId) {
        Map<String, String> map = getMap("button_AddCart");
        map.put("P", String.valueOf(position + 1));
        map.put("KM", String.valueOf(isZTC));
        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }
        if (TextUtils.isEmpty(itemName)) {
            map.remove("item_name");
        } else {
            map.put("item_name", itemName);
        }

        // An empty shopId removes the action's shop_id, so the event carries either the caller's
        // shop or none.
        if (TextUtils.isEmpty(shopId)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopId);
        }
        UTAnalyUtils.utbcContronl("button_AddCart_" + UTAnalyUtils.Type, map);
    }

    /**
     * 退出登录按钮
     */
    public static void utADVLogoutClick() {
        TvBuyUT.utContronlClick("button_LogOff");
    }

    /**
     * 商品详情
     * 详情页曝光
     */
    public static void utDetailViewExpose(String itemId, String itemName, String shopId) {
        Map<String, String> map = getMap("Expose_Detail");
        // All three ids follow the caller: each empty value removes the key getMap copied from the
        // action.
        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }
        if (TextUtils.isEmpty(itemName)) {
            map.remove("item_name");
        } else {
            map.put("item_name", itemName);
        }
        if (TextUtils.isEmpty(shopId)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopId);
        }
        UTAnalyUtils.utCustomHit("Expose_Detail_" + UTAnalyUtils.Type, map);
    }

    public static void utDetailViewExpose() {
        // Uses the action's fields as they are, whereas the overload with arguments can override
        // them.
        TvBuyUT.utCustomHit("Expose_Detail");
    }

    /**
     * 详情页加入购物车
     */
    public static void utDetailAddBagClick() {
        TvBuyUT.utContronlClick("button_Detail_AddCart");
    }

    /**
     * 详情页加入购物车
     */
    public static void utDetailAddBagClick(String itemId, String itemName, String shopId) {
        // Same rule as utDetailViewExpose, but the event goes out as a click under the add-to-cart
        // name.
        Map<String, String> map = getMap("button_Detail_AddCart");
        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }
        if (TextUtils.isEmpty(itemName)) {
            map.remove("item_name");
        } else {
            map.put("item_name", itemName);
        }
        if (TextUtils.isEmpty(shopId)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopId);
        }
        UTAnalyUtils.utbcContronl("button_Detail_AddCart_" + UTAnalyUtils.Type, map);
    }

    /**
     * 详情页确认买
     */
    public static void utDetailToBuy() {
        TvBuyUT.utContronlClick("button_Detail_Buy");
    }

    /**
     * 详情页确认买
     */
    public static void utDetailToBuy(String itemId, String itemName, String shopId) {
        // Each empty argument removes the matching key; each non-empty one replaces the action's
        // value.
        Map<String, String> map = getMap("button_Detail_Buy");
        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }
        if (TextUtils.isEmpty(itemName)) {
            map.remove("item_name");
        } else {
            map.put("item_name", itemName);
        }
        if (TextUtils.isEmpty(shopId)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopId);
        }
        UTAnalyUtils.utbcContronl("button_Detail_Buy_" + UTAnalyUtils.Type, map);
    }

    /**
     * 详情页购物车曝光
     */
    public static void utSkuCreateExpose() {
        TvBuyUT.utCustomHit("Expose_Detail_Sku");
    }

    /**
     * 详情页购物车确认
     */
    public static void utSkuCreate() {
        TvBuyUT.utContronlClick("button_Detail_Sku_confirm");
    }

    /**
     * 详情页购物车确认
     */
    public static void utSkuCreate(String itemId, String itemName, String shopId) {
        // Same override and removal rules as utDetailToBuy, under the SKU-confirm event name.
        Map<String, String> map = getMap("button_Detail_Sku_confirm");
        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }
        if (TextUtils.isEmpty(itemName)) {
            map.remove("item_name");
        } else {
            map.put("item_name", itemName);
        }
        if (TextUtils.isEmpty(shopId)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopId);
        }
        UTAnalyUtils.utbcContronl("button_Detail_Sku_confirm_" + UTAnalyUtils.Type, map);
    }

    /**
     * 购物车（sku）曝光
     */
    public static void utSkuAddBagExpose() {
        TvBuyUT.utCustomHit("Expose_Detail_AddCart_Page");
    }

    /**
     * 点击购物车（sku）
     */
    public static void utSkuAddBag() {
        TvBuyUT.utContronlClick("button_Detail_Sku_addCart");
    }

    /**
     * 地址选择页面曝光
     */
    public static void utAddressExpose() {
        TvBuyUT.utCustomHit("Expose_Detail_Address");
    }

    /**
     * 地址选择确认
     */
    public static void utAddressSubmitOrderClick() {
        TvBuyUT.utContronlClick("button_Detail_Address_confirm");
    }

    /**
     * 地址选择转手机扫码
     */
    public static void utAddressExposeSTJumpcode() {
        // Sent as a control click through utbcContronl, not as a custom hit.
        TvBuyUT.utContronlClick("Expose_STJumpcode_pop_out_payment");
    }

    /**
     * 地址选择转手机扫码 转出
     */
    public static void utAddressExposeSTJumpcodeButtonOut() {
        // Sent as a custom hit through utCustomHit, not as a control click.
        TvBuyUT.utCustomHit("button_out");
    }

    /**
     * 地址选择转手机扫码 取消
     */
    public static void utAddressExposeSTJumpcodeButtonCancel() {
        TvBuyUT.utContronlClick("button_cancel");
    }
    /**
     * 添加或编辑地址
     */

    public static void utAddressChangeExpose() {
        TvBuyUT.utCustomHit("Expose_Detail_change_add");
    }

    public static void utAddressChangeClick() {
        TvBuyUT.utContronlClick("button_Detail_change_add");
    }

    public static void utAddressChangeConfirmClick() {
        TvBuyUT.utContronlClick("button_Detail_change_add_confirm");
    }


    /**
     * 登录页面曝光
     */
    public static void utAuthLoginExpose() {
        TvBuyUT.utCustomHit("Expose_taobao");
    }
    /**
     * 淘宝登录成功
     */
    public static void utAuthLoginSuc(){
        TvBuyUT.utCustomHit("Expose_loginsuccess");
    }
    public static void utAuthLoginDisuse(){
        // Exposure for the login page that the method name marks as disused.
        TvBuyUT.utCustomHit("Expose_taobao_login_Disuse");
    }

    /**
     * 用户支付宝二维码支付 曝光
     */
    public static void utZhifubaoViewExpose() {
        TvBuyUT.utCustomHit("Expore_Pay");
    }

    /**
     * 用户支付宝二维码支付未加载成功
     */
    public static void utZhifubaoViewDisuseExpose() {
        TvBuyUT.utCustomHit("Expore_Pay_Disuse");
    }

    /**
     * 用户支付宝二维码支付运单超时的曝光
     */
    public static void utZhifubaoViewTimeOutExpose() {
        TvBuyUT.utCustomHit("Expore_Pay_timeout");
    }

    /**
     * 用户支付宝二维码支付结果曝光
     */
    public static void utPayResultExpose(String result) {
        // result is added only when non-empty; utQRPayViewFail and utQRPaySuccess pass "fail" and
        // "success".
        Map<String, String> map = getMap("Expose_Pay_Result");
        if (!TextUtils.isEmpty(result)) {
            map.put("result", result);
        }
        UTAnalyUtils.utCustomHit("Expose_Pay_Result_" + UTAnalyUtils.Type, map);
    }

    /**
     * 用户支付宝二维码支付后，成功按钮
     */
    public static void utPaySuccessClick() {
        TvBuyUT.utContronlClick("button_Pay_Success");
    }

    /**
     * 跳转到码上淘页面的曝光
     */
    public static void utReDirectExpose() {
        TvBuyUT.utCustomHit("Expose_Mashangtao");
    }

    /**
     * 用户支付宝二维码支付失败
     */
    public static void utQRPayViewFail() {
        // Reuses utPayResultExpose, so a failure and a success are one event name told apart by
        // the result key.
        TvBuyUT.utPayResultExpose("fail");
    }

    /**
     * 用户支付宝二维码支付成功
     */
    public static void utQRPaySuccess() {
        TvBuyUT.utPayResultExpose("success");
    }

    /**
     * 上架打标页banner曝光
     */
    public static void utExposeListBanner(String itemId) {
        Map<String, String> map = getMap("Expose_banner");
        // An empty itemId removes the action's item_id, so the list banner reports only the
        // caller's item.
        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }
        UTAnalyUtils.utCustomHit("Expose_banner_" + UTAnalyUtils.Type, map);
    }


    //////////////////// Common ////////////////////

    /**
     * 控件点击的统计
     *
     * @param controlName 事件名称
     */
    public static void utContronlClick(String controlName) {
        // The map is built from the bare controlName, so eventName lacks the suffix:
        // "button_close" is sent as "button_close_" plus Type, with eventName "button_close".
        UTAnalyUtils.utbcContronl(controlName + "_" + UTAnalyUtils.Type, getMap(controlName));
    }

    /**
     * 事件的统计
     *
     * @param eventName 事件名称
     */
    public static void utCustomHit(String eventName) {
        // Same pattern as utContronlClick, but reported as a custom hit; eventName likewise holds
        // the name without the Type suffix.
        UTAnalyUtils.utCustomHit(eventName + "_" + UTAnalyUtils.Type, getMap(eventName));
    }

    public static Map<String, String> getMap(String eventName) {
        // A new map is returned on each call, so callers can add or remove keys without changing
        // other events.
        Map<String, String> map = new HashMap<>();

        String itemId = "";
        String sellerId = "";
        String shopId = "";
        String itemName = "";

        String videoId = "";
        String videoName = "";
        String videoType = "";
        // With no action set, or once the page has been collected, all seven fields stay empty and
        // none of their keys is added.
        if (action != null && action.get() != null) {
            itemId = action.get().getItemId();
            sellerId = action.get().getSellerId();
            shopId = action.get().getShopId();
            itemName = action.get().getItemName();
            videoId = action.get().getVideoId();
            videoName = action.get().getVideoName();
            videoType = action.get().getVideoType();
        }

        // Only non-empty values are stored: a null or empty getter result leaves its key absent,
        // so callers that remove keys may find nothing to remove.
        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            map.put("shop_id", shopId);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            map.put("seller_id", sellerId);
        }
        if (!TextUtils.isEmpty(itemName)) {
            map.put("item_name", itemName);
        }
        if (!TextUtils.isEmpty(videoId)) {
            map.put("video_id", videoId);
        }
        if (!TextUtils.isEmpty(videoName)) {
            map.put("video_name", videoName);
        }
        if (!TextUtils.isEmpty(videoType)) {
            map.put("video_type", videoType);
        }
        if (!TextUtils.isEmpty(mod)) {
            map.put("mod", mod);
        }
        // eventName is the base name the caller passed, before any Type suffix is added.
        if (!TextUtils.isEmpty(eventName)) {
            map.put("eventName", eventName);
        }
        return map;
    }
}
