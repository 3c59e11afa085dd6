// Stands in for the trade back end (server replacement): the user's addresses, the order document the
// buy engine reads (build, and adjust from the buyer's changed choices), creating an unpaid order from
// the engine's submit data, and the cart. Every call needs a login.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

public class OrderApi {
    private static final Map<ShopServer, OrderApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The shop card takes this off an order whose goods come to at least CARD_MIN. */
    static final BigDecimal CARD_VALUE = new BigDecimal("5.00");
    static final BigDecimal CARD_MIN = new BigDecimal("50.00");
    /** Points pay this share of the goods. */
    static final BigDecimal POINT_RATE = new BigDecimal("0.01");
    /** EMS costs this much over the item's postage. */
    static final BigDecimal EMS_EXTRA = new BigDecimal("10.00");

    private final ShopServer server;
    /** Built orders by their token: whose, and what item and SKU. */
    private final Map<String, Built> built = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> carts = new ConcurrentHashMap<>();
    private final AtomicLong orderSeq = new AtomicLong(880000001L);

    private static class Built {
        final String userId;
        final String itemId;
        final String skuId;

        Built(String userId, String itemId, String skuId) {
            this.userId = userId;
            this.itemId = itemId;
            this.skuId = skuId;
        }
    }

    /** The buyer's choices: quantity, address, delivery option, toggles. */
    private static class Choices {
        int quantity;
        String addressId;
        String deliveryId = "express";
        boolean card;
        boolean point;
    }

    private OrderApi(ShopServer server) {
        this.server = server;
    }

    public static void register(ShopServer s) {
        OrderApi api = new OrderApi(s);
        INSTANCES.put(s, api);
        s.register("address/list", api::addresses);
        s.register("order/build", api::build);
        s.register("order/adjust", api::adjust);
        s.register("order/create", api::create);
        s.register("order/query", api::query);
        s.register("order/paySuccess", api::paySuccess);
        s.register("cart/add", api::addBag);
    }

    /** The order handler of the given server. */
    public static OrderApi of(ShopServer s) {
        return INSTANCES.get(s);
    }

    /** The orders created so far, by id. */
    public Map<String, JsonObject> orders() {
        return orders;
    }

    /** The cart lines of a user. */
    public List<JsonObject> cart(String userId) {
        List<JsonObject> cart = carts.get(userId);
        return cart == null ? Collections.emptyList() : cart;
    }

    // ---- addresses

    private JsonArray userAddresses(String userId) {
        JsonObject all = server.data.getAsJsonObject("addresses");
        return all != null && all.has(userId) ? all.getAsJsonArray(userId) : new JsonArray();
    }

    private JsonElement addresses(Map<String, String> params) throws ApiError {
        return userAddresses(id(server.user(params)));
    }

    // ---- build / adjust

    private JsonElement build(Map<String, String> params) throws ApiError {
        String userId = id(server.user(params));
        JsonObject item = item(params.get("itemId"));
        String skuId = empty(params.get("skuId")) ? null : params.get("skuId");
        if (hasSkus(item)) {
            if (skuId == null || !skuExists(item, skuId)) {
                throw new ApiError(400, "请选择商品规格");
            }
        } else if (skuId != null) {
            throw new ApiError(400, "商品规格不存在");
        }
        Choices choices = new Choices();
        choices.quantity = parseInt(params.get("quantity"), 0);
        if (choices.quantity < 1) {
            throw new ApiError(400, "购买数量不正确");
        }
        checkQuantity(item, skuId, choices.quantity);
        String token = UUID.randomUUID().toString().replace("-", "");
        built.put(token, new Built(userId, itemId(item), skuId));
        return document(token, userId, item, skuId, choices);
    }

    /** The order built for the request data's linkage token, when it is the user's. */
    private Built built(JsonObject data, String userId) throws ApiError {
        String token = str(obj(data, "linkage"), "token");
        Built b = token == null ? null : built.get(token);
        if (b == null || !b.userId.equals(userId)) {
            throw new ApiError(404, "订单已失效，请重新下单");
        }
        return b;
    }

    private JsonElement adjust(Map<String, String> params) throws ApiError {
        String userId = id(server.user(params));
        JsonObject data = unzip(params.get("params"));
        Built b = built(data, userId);
        String token = str(obj(data, "linkage"), "token");
        JsonObject item = item(b.itemId);
        Choices choices = choices(data);
        checkQuantity(item, b.skuId, choices.quantity);
        return document(token, userId, item, b.skuId, choices);
    }

    /** The quantity must be within stock (334: back to the SKU choice) and the buyer's limit. */
    private void checkQuantity(JsonObject item, String skuId, int quantity) throws ApiError {
        long stock = stock(item, skuId);
        if (quantity > stock) {
            throw new ApiError(334, "库存不足");
        }
        long limit = num(obj(item, "trade"), "limit");
        if (limit > 0 && quantity > limit) {
            throw new ApiError(334, "超过限购数量");
        }
    }

    private Choices choices(JsonObject data) throws ApiError {
        Choices c = new Choices();
        c.quantity = -1;
        JsonObject inputs = obj(data, "inputs");
        if (inputs == null) {
            throw new ApiError(400, "参数错误");
        }
        for (Map.Entry<String, JsonElement> e : inputs.entrySet()) {
            JsonObject in = e.getValue().getAsJsonObject();
            String tag = str(in, "tag");
            if ("quantity".equals(tag)) {
                c.quantity = parseInt(str(in, "quantity"), -1);
            } else if ("address".equals(tag)) {
                c.addressId = str(in, "selectedId");
            } else if ("deliveryMethod".equals(tag)) {
                c.deliveryId = str(in, "selectedId");
            } else if ("couponCard".equals(tag)) {
                c.card = "true".equals(str(in, "checked"));
            } else if ("tmallPoint".equals(tag)) {
                c.point = "true".equals(str(in, "checked"));
            }
        }
        if (c.quantity < 1) {
            throw new ApiError(400, "购买数量不正确");
        }
        return c;
    }

    /** The money of an order made of the choices. */
    private static class Bill {
        BigDecimal unitPrice;
        BigDecimal goods;
        BigDecimal postage = BigDecimal.ZERO;
        BigDecimal tax = BigDecimal.ZERO;
        BigDecimal card = BigDecimal.ZERO;
        BigDecimal point = BigDecimal.ZERO;
        BigDecimal deposit;
        BigDecimal realPay;
        boolean cardUsable;
    }

    private Bill bill(JsonObject item, String skuId, Choices c) {
        Bill bill = new Bill();
        bill.unitPrice = unitPrice(item, skuId);
        BigDecimal quantity = BigDecimal.valueOf(c.quantity);
        bill.goods = bill.unitPrice.multiply(quantity);
        if (!isTravel(item)) {
            bill.postage = money(str(obj(item, "delivery"), "postage"));
            if ("ems".equals(c.deliveryId)) {
                bill.postage = bill.postage.add(EMS_EXTRA);
            }
        }
        bill.tax = money(str(item, "tax")).multiply(quantity);
        bill.cardUsable = bill.goods.compareTo(CARD_MIN) >= 0;
        if (c.card && bill.cardUsable) {
            bill.card = CARD_VALUE;
        }
        if (c.point) {
            bill.point = bill.goods.multiply(POINT_RATE).setScale(2, RoundingMode.DOWN);
        }
        String deposit = str(obj(item, "presale"), "deposit");
        if (!empty(deposit)) {
            bill.deposit = money(deposit);
            bill.realPay = bill.deposit.multiply(quantity);
        } else {
            bill.realPay = bill.goods.add(bill.postage).add(bill.tax).subtract(bill.card).subtract(bill.point);
        }
        bill.realPay = bill.realPay.max(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP);
        return bill;
    }

    /** The order document: see BuyEngine (stubs) for its form. */
    private JsonObject document(String token, String userId, JsonObject item, String skuId, Choices c) {
        JsonObject seller = seller(item);
        String reason = reason(item);
        boolean soldOut = stock(item, skuId) <= 0;
        JsonObject address = address(userId, c.addressId);
        if (address != null) {
            c.addressId = str(address, "deliverId");
        }
        Bill bill = bill(item, skuId, c);
        boolean canSubmit = reason == null && !soldOut && address != null;

        JsonArray components = new JsonArray();
        JsonObject f = new JsonObject();
        f.addProperty("selectedId", address == null ? null : c.addressId);
        components.add(component("address", "address", "biz", null, f));

        f = new JsonObject();
        f.addProperty("title", seller == null ? null : str(seller, "shopName"));
        f.addProperty("icon", seller == null ? null : str(seller, "shopIcon"));
        components.add(component("orderInfo_" + str(item, "sellerId"), "orderInfo", "biz", null, f));

        String id = itemId(item);
        JsonObject itemF = new JsonObject();
        itemF.addProperty("valid", reason == null && !soldOut);
        itemF.addProperty("itemId", id);
        itemF.addProperty("skuId", skuId);
        JsonObject line = component("item_" + id, "item", "biz", null, itemF);
        JsonArray children = new JsonArray();
        f = new JsonObject();
        f.addProperty("title", str(item, "title"));
        f.addProperty("pic", firstImage(item));
        f.addProperty("skuInfo", skuInfo(item, skuId));
        f.addProperty("reason", reason);
        children.add(component("itemInfo_" + id, "itemInfo", "biz", null, f));
        f = new JsonObject();
        f.addProperty("price", plain(bill.unitPrice));
        f.addProperty("afterPromotionPrice", plain(bill.unitPrice));
        f.addProperty("quantity", String.valueOf(c.quantity));
        children.add(component("itemPay_" + id, "itemPay", "biz", null, f));
        f = new JsonObject();
        f.addProperty("quantity", String.valueOf(c.quantity));
        children.add(component("quantity_" + id, "quantity", "biz", null, f));
        line.add("children", children);
        components.add(line);

        if (!isTravel(item)) {
            BigDecimal postage = money(str(obj(item, "delivery"), "postage"));
            f = new JsonObject();
            f.addProperty("title", "配送方式");
            f.addProperty("selectedId", "ems".equals(c.deliveryId) ? "ems" : "express");
            JsonArray options = new JsonArray();
            options.add(option("express", "快递", postage));
            options.add(option("ems", "EMS", postage.add(EMS_EXTRA)));
            f.add("options", options);
            components.add(component("deliveryMethod", "deliveryMethod", "biz", null, f));
        }
        if (bill.cardUsable) {
            f = new JsonObject();
            f.addProperty("title", "店铺红包抵扣" + plain(CARD_VALUE) + "元");
            f.addProperty("checked", c.card);
            components.add(component("couponCard", "couponCard", "toggle", null, f));
        }
        f = new JsonObject();
        f.addProperty("title", "积分抵扣" + plain(bill.goods.multiply(POINT_RATE).setScale(2, RoundingMode.DOWN)) + "元");
        f.addProperty("checked", c.point);
        components.add(component("tmallPoint", "tmallPoint", "toggle", null, f));
        if (bill.tax.signum() > 0) {
            f = new JsonObject();
            f.addProperty("value", "税费¥" + plain(bill.tax));
            components.add(component("taxInfo", "taxInfo", "biz", null, f));
        }
        f = new JsonObject();
        f.addProperty("price", plain(bill.deposit != null ? bill.deposit : bill.unitPrice));
        components.add(component("orderPay", "orderPay", "biz", null, f));
        f = new JsonObject();
        f.addProperty("price", plain(bill.realPay));
        f.addProperty("quantity", String.valueOf(c.quantity));
        components.add(component("realPay", "realPay", "biz", null, f));
        components.add(component("submitOrder", "submitOrder", "biz", canSubmit ? "normal" : "disable", new JsonObject()));

        JsonObject linkage = new JsonObject();
        linkage.addProperty("token", token);
        JsonObject doc = new JsonObject();
        doc.add("linkage", linkage);
        doc.add("components", components);
        return doc;
    }

    private static JsonObject component(String id, String tag, String type, String status, JsonObject fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("tag", tag);
        o.addProperty("type", type);
        o.addProperty("status", status == null ? "normal" : status);
        o.add("fields", fields);
        return o;
    }

    private static JsonObject option(String id, String name, BigDecimal price) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("price", plain(price));
        return o;
    }

    // ---- create / query / pay notice

    private JsonElement create(Map<String, String> params) throws ApiError {
        String userId = id(server.user(params));
        JsonObject data = unzip(params.get("params"));
        Built b = built(data, userId);
        JsonObject item = item(b.itemId);
        String reason = reason(item);
        if (reason != null) {
            throw new ApiError(400, reason);
        }
        Choices c = choices(data);
        checkQuantity(item, b.skuId, c.quantity);
        JsonObject address = address(userId, c.addressId);
        if (address == null || c.addressId == null) {
            throw new ApiError(400, "请选择收货地址");
        }
        Bill bill = bill(item, b.skuId, c);
        String orderId = String.valueOf(orderSeq.getAndIncrement());
        JsonObject order = new JsonObject();
        order.addProperty("bizOrderId", orderId);
        order.addProperty("userId", userId);
        order.addProperty("itemId", b.itemId);
        order.addProperty("skuId", b.skuId);
        order.addProperty("quantity", c.quantity);
        order.addProperty("addressId", c.addressId);
        order.addProperty("delivery", isTravel(item) ? null : "ems".equals(c.deliveryId) ? "ems" : "express");
        order.addProperty("totalPrice", plain(bill.realPay));
        order.addProperty("status", "WAIT_BUYER_PAY");
        orders.put(orderId, order);
        built.remove(str(obj(data, "linkage"), "token"));
        JsonObject result = new JsonObject();
        result.addProperty("bizOrderId", orderId);
        return result;
    }

    private JsonObject ownOrder(Map<String, String> params) throws ApiError {
        String userId = id(server.user(params));
        String orderId = params.get("orderId");
        JsonObject order = orderId == null ? null : orders.get(orderId);
        if (order == null || !userId.equals(str(order, "userId"))) {
            throw new ApiError(404, "订单不存在");
        }
        return order;
    }

    private JsonElement query(Map<String, String> params) throws ApiError {
        return ownOrder(params).deepCopy();
    }

    /** The pay-success page's data of an order; whether it is paid is billing's to say, not the app's. */
    private JsonElement paySuccess(Map<String, String> params) throws ApiError {
        JsonObject order = ownOrder(params);
        JsonObject o = new JsonObject();
        o.addProperty("bizOrderId", str(order, "bizOrderId"));
        o.addProperty("totalPrice", str(order, "totalPrice"));
        o.addProperty("status", str(order, "status"));
        return o;
    }

    // ---- cart

    private JsonElement addBag(Map<String, String> params) throws ApiError {
        String userId = id(server.user(params));
        JsonObject item = item(params.get("itemId"));
        JsonObject trade = obj(item, "trade");
        if (trade != null && trade.has("cartEnable") && !trade.get("cartEnable").getAsBoolean()) {
            throw new ApiError(400, "该商品不支持加入购物车");
        }
        String skuId = empty(params.get("skuId")) ? null : params.get("skuId");
        if (hasSkus(item) ? skuId == null || !skuExists(item, skuId) : skuId != null) {
            throw new ApiError(400, "请选择商品规格");
        }
        int quantity = parseInt(params.get("quantity"), 0);
        if (quantity < 1) {
            throw new ApiError(400, "购买数量不正确");
        }
        List<JsonObject> cart = carts.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
        synchronized (cart) {
            JsonObject line = null;
            for (JsonObject l : cart) {
                if (itemId(item).equals(str(l, "itemId")) && java.util.Objects.equals(skuId, str(l, "skuId"))) {
                    line = l;
                }
            }
            int total = quantity + (line == null ? 0 : line.get("quantity").getAsInt());
            if (total > stock(item, skuId)) {
                throw new ApiError(400, "库存不足");
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("itemId", itemId(item));
                line.addProperty("skuId", skuId);
                cart.add(line);
            }
            line.addProperty("quantity", total);
            return line.deepCopy();
        }
    }

    // ---- the item data (key "items", shared with DetailApi)

    private JsonObject item(String itemId) throws ApiError {
        JsonArray items = server.data.getAsJsonArray("items");
        for (int i = 0; items != null && itemId != null && i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            if (itemId.equals(itemId(item))) {
                return item;
            }
        }
        throw new ApiError(404, "商品不存在");
    }

    private static String itemId(JsonObject item) {
        return str(item, "id");
    }

    private static boolean isTravel(JsonObject item) {
        return "travel".equals(str(item, "bizType"));
    }

    /** Why the item cannot be ordered here, or null. */
    private static String reason(JsonObject item) {
        String reason = str(item, "tvBuyReason");
        return empty(reason) ? null : reason;
    }

    private JsonObject seller(JsonObject item) {
        return ShopServer.find(server.data.getAsJsonArray("sellers"), "id", str(item, "sellerId"));
    }

    private static String firstImage(JsonObject item) {
        JsonArray images = item.has("images") ? item.getAsJsonArray("images") : null;
        return images == null || images.size() == 0 ? null : images.get(0).getAsString();
    }

    private static JsonArray skus(JsonObject item) {
        return item.has("skus") ? item.getAsJsonArray("skus") : new JsonArray();
    }

    private static boolean hasSkus(JsonObject item) {
        return skus(item).size() > 0;
    }

    private static boolean skuExists(JsonObject item, String skuId) {
        return sku(item, skuId) != null;
    }

    private static JsonObject sku(JsonObject item, String skuId) {
        for (JsonElement e : skus(item)) {
            if (skuId != null && skuId.equals(str(e.getAsJsonObject(), "skuId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The SKU's prop values as text, e.g. "颜色:红色;尺码:M". */
    private static String skuInfo(JsonObject item, String skuId) {
        JsonObject sku = sku(item, skuId);
        String path = sku == null ? null : str(sku, "propPath");
        if (empty(path)) {
            return null;
        }
        JsonArray props = item.has("props") ? item.getAsJsonArray("props") : new JsonArray();
        StringBuilder sb = new StringBuilder();
        for (String pv : path.split(";")) {
            String[] ids = pv.split(":");
            for (JsonElement p : props) {
                JsonObject prop = p.getAsJsonObject();
                if (ids.length == 2 && ids[0].equals(str(prop, "pid")) && prop.has("values")) {
                    for (JsonElement v : prop.getAsJsonArray("values")) {
                        if (ids[1].equals(str(v.getAsJsonObject(), "vid"))) {
                            if (sb.length() > 0) {
                                sb.append(';');
                            }
                            sb.append(str(prop, "name")).append(':').append(str(v.getAsJsonObject(), "name"));
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /** Where price and stock are: the SKU, or the item itself when it has none. */
    private static JsonObject priced(JsonObject item, String skuId) {
        return skuId == null ? item : sku(item, skuId);
    }

    private static BigDecimal unitPrice(JsonObject item, String skuId) {
        JsonObject info = priced(item, skuId);
        String promotion = str(info, "promotionPrice");
        return money(empty(promotion) ? str(info, "price") : promotion);
    }

    private static long stock(JsonObject item, String skuId) {
        return num(priced(item, skuId), "quantity");
    }

    /** The user's address of that id (null if none such); with no id, the default one (else the first). */
    private JsonObject address(String userId, String addressId) {
        JsonObject chosen = null;
        for (JsonElement e : userAddresses(userId)) {
            JsonObject a = e.getAsJsonObject();
            if (addressId != null ? addressId.equals(str(a, "deliverId"))
                    : chosen == null || num(a, "status") == 1 && num(chosen, "status") != 1) {
                chosen = a;
            }
        }
        return chosen;
    }

    // ---- small helpers

    /** The engine's data: Base64 of gzipped JSON text. */
    private static JsonObject unzip(String zipped) throws ApiError {
        if (empty(zipped)) {
            throw new ApiError(400, "参数错误");
        }
        try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(zipped)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            throw new ApiError(400, "参数错误");
        }
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static long num(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static BigDecimal money(String s) {
        if (empty(s)) {
            return BigDecimal.ZERO.setScale(2);
        }
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    private static String plain(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
