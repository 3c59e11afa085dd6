package com.yunos.tvtaobao.biz.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.bo.AddFollowResult;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRequestBo;
import com.yunos.tvtaobao.biz.request.bo.CreateOrderResult;
import com.yunos.tvtaobao.biz.request.bo.ProductTagBo;
import com.yunos.tvtaobao.biz.request.bo.ShopCoupon;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.item.RenderPaySuccessRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The requests of the shop back end. Every call is a GET of {@code <server base>/<api>?<params>}
 * (the base is the {@link Config} setting), answered by {@code {"code":..,"msg":..,"data":..}};
 * the data is bound with Gson and handed to the listener on the main thread.
 */
public class BusinessRequest {

    private static final int CODE_NETWORK_ERROR = -1;

    private static BusinessRequest businessRequest;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "business-request");
        t.setDaemon(true);
        return t;
    });

    /** Per server base, so that answers a host dropped with an earlier server are not waited for. */
    private static final Map<String, AtomicInteger> IN_FLIGHT = new java.util.concurrent.ConcurrentHashMap<>();

    private final Gson gson = new Gson();

    protected BusinessRequest() {
    }

    public static synchronized BusinessRequest getBusinessRequest() {
        if (businessRequest == null) {
            businessRequest = new BusinessRequest();
        }
        return businessRequest;
    }

    /** Requests to the current server not yet delivered to their listener (lets a host wait for the network). */
    public static int inFlight() {
        AtomicInteger count = IN_FLIGHT.get(String.valueOf(Config.getServerBase()));
        return count == null ? 0 : count.get();
    }

    /**
     * GET {@code <serverBase>/<api>} with the params (and {@code sid} of the logged-in user) off the
     * main thread; binds {@code data} to dataType and calls the listener on the main thread.
     */
    public <T> void send(final String api, Map<String, String> params, final Type dataType, final RequestListener<T> listener) {
        final Map<String, String> query = new LinkedHashMap<>();
        if (params != null) {
            query.putAll(params);
        }
        LoginHelperImpl loginHelper = LoginHelperImpl.getJuLoginHelper();
        if (loginHelper.isLogin() && loginHelper.getUserId() != null) {
            query.put("sid", loginHelper.getUserId());
        }
        final String base = Config.getServerBase();
        final AtomicInteger inFlight = IN_FLIGHT.computeIfAbsent(String.valueOf(base), b -> new AtomicInteger());
        inFlight.incrementAndGet();
        EXECUTOR.execute(() -> {
            T data = null;
            int code;
            String msg;
            try {
                JsonObject answer = JsonParser.parseString(get(base + "/" + api + "?" + encode(query))).getAsJsonObject();
                code = answer.has("code") ? answer.get("code").getAsInt() : CODE_NETWORK_ERROR;
                msg = answer.has("msg") && !answer.get("msg").isJsonNull() ? answer.get("msg").getAsString() : null;
                JsonElement element = answer.get("data");
                if (element != null && !element.isJsonNull()) {
                    data = bind(element, dataType);
                }
            } catch (Exception e) {
                code = CODE_NETWORK_ERROR;
                msg = String.valueOf(e.getMessage());
                data = null;
            }
            final T result = data;
            final int resultCode = code;
            final String resultMsg = msg;
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    if (listener != null) {
                        listener.onRequestDone(result, resultCode, resultMsg);
                    }
                } finally {
                    inFlight.decrementAndGet();
                }
            });
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T bind(JsonElement element, Type dataType) throws Exception {
        if (dataType == String.class) {
            return (T) (element.isJsonPrimitive() ? element.getAsString() : element.toString());
        }
        if (dataType == org.json.JSONObject.class) {
            return (T) new org.json.JSONObject(element.toString());
        }
        return gson.fromJson(element, dataType);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** A parameter map from key, value pairs. */
    public static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public void addFollowRequest(String userId, BizRequestListener<AddFollowResult> listener) {
        send("follow/add", params("userId", userId), AddFollowResult.class, listener);
    }

    public void removeFollowRequest(String userId, BizRequestListener<String> listener) {
        send("follow/remove", params("userId", userId), String.class, listener);
    }

    public void requestGetAddressList(BizRequestListener<List<Address>> listener) {
        send("address/list", params(), new TypeToken<List<Address>>() {
        }.getType(), listener);
    }

    /** Builds the order document (JSON text for the buy engine); the flag passed (always false) changes nothing. */
    public void buildOrder(BuildOrderRequestBo bo, boolean flag, BizRequestListener<String> listener) {
        send("order/build", params("itemId", bo.getItemId(), "skuId", bo.getSkuId(),
                "quantity", String.valueOf(bo.getQuantity()), "buyNow", String.valueOf(bo.isBuyNow()),
                "from", bo.getFrom(), "extParams", bo.getExtParams()), String.class, listener);
    }

    /** Rebuilds the order document from the engine's adjust data (the buyer's changed choices). */
    public void adjustBuildOrder(String asyncRequestData, BizRequestListener<String> listener) {
        send("order/adjust", params("params", asyncRequestData), String.class, listener);
    }

    /** Creates the order from the engine's final submit data. */
    public void createOrder(String submitData, BizRequestListener<CreateOrderResult> listener) {
        send("order/create", params("params", submitData), CreateOrderResult.class, listener);
    }

    /** Looks up a created order; the first argument (always null) is not sent. */
    public void requestQueryCreateGarvoTraOrderRequest(String unused, String orderId, String from, String channel,
                                                       String appVersion, String extInfo, RequestListener<String> listener) {
        send("order/query", params("orderId", orderId, "from", from, "channel", channel,
                "appVersion", appVersion, "extInfo", extInfo), String.class, listener);
    }

    /** Sends a request object; the flag passed (always true) changes nothing. */
    public void baseRequest(RenderPaySuccessRequest request, BizRequestListener<String> listener, boolean flag) {
        send(request.getApi(), request.getParams(), String.class, listener);
    }

    public void addBag(String itemId, int quantity, String skuId, String exParams, BizRequestListener<Object> listener) {
        send("cart/add", params("itemId", itemId, "quantity", String.valueOf(quantity), "skuId", skuId,
                "exParams", exParams), String.class, listener);
    }

    /** The detail of an item; extParams (always null) is sent only when given. */
    public void requestGetItemDetailV6NewDetailDialog(String itemId, String extParams, BizRequestListener<TBDetailResultV6> listener) {
        send("detail/get", params("itemId", itemId, "extParams", extParams), TBDetailResultV6.class, listener);
    }

    /** The detail of a travel item, as JSON for FeiZhuDetailV5Resolve. */
    public void requestGetFeiZhuItemDetailNew(String itemId, BizRequestListener<org.json.JSONObject> listener) {
        send("detail/feizhu", params("itemId", itemId), org.json.JSONObject.class, listener);
    }

    /**
     * The TV tag of an item with its rebate on the price. The page path, the flag and text passed
     * (always false and null) and the activity are not sent.
     */
    public void requestProductTag(String itemId, List<String> path, boolean flag, String text, boolean isPresale,
                                  String price, android.app.Activity activity, BizRequestListener<ProductTagBo> listener) {
        send("detail/productTag", params("itemId", itemId, "isPresale", String.valueOf(isPresale), "price", price),
                ProductTagBo.class, listener);
    }

    public void getShopCoupon(String sellerId, BizRequestListener<List<ShopCoupon>> listener) {
        send("coupon/shop", params("sellerId", sellerId), new TypeToken<List<ShopCoupon>>() {
        }.getType(), listener);
    }

    /** Takes a shop coupon for the logged-in user. */
    public void applyShopCoupon(String sellerId, String activityId, BizRequestListener<org.json.JSONObject> listener) {
        send("coupon/apply", params("sellerId", sellerId, "activityId", activityId), org.json.JSONObject.class, listener);
    }
}
