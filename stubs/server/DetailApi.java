// Stands in for the shop back end's item detail and shop coupon calls (server replacement): the
// detail of an item (static part plus prices, stock, switches and activities, with its seller's
// coupons), the travel item detail, the TV product tag with its rebate worked out on the price,
// and the shop coupon list and taking a coupon (once per user). State lives in this instance.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DetailApi {

    private final ShopServer server;
    /** user id + "|" + activity id of every coupon taken. */
    private final Set<String> taken = new HashSet<>();

    private DetailApi(ShopServer server) {
        this.server = server;
    }

    public static void register(ShopServer s) {
        DetailApi api = new DetailApi(s);
        s.register("detail/get", api::detail);
        s.register("detail/feizhu", api::feizhuDetail);
        s.register("detail/productTag", api::productTag);
        s.register("coupon/shop", p -> api.coupons(api.seller(p.get("sellerId")).get("id").getAsString()));
        s.register("coupon/apply", api::apply);
    }

    private JsonObject item(String itemId) throws ApiError {
        JsonObject item = ShopServer.find(server.data.getAsJsonArray("items"), "id", itemId);
        if (item == null) {
            throw new ApiError(404, "商品不存在");
        }
        return item;
    }

    private JsonObject seller(String sellerId) throws ApiError {
        JsonObject seller = ShopServer.find(server.data.getAsJsonArray("sellers"), "id", sellerId);
        if (seller == null) {
            throw new ApiError(404, "店铺不存在");
        }
        return seller;
    }

    private JsonArray coupons(String sellerId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("shopCoupons")) {
            if (sellerId.equals(e.getAsJsonObject().get("sellerId").getAsString())) {
                list.add(e);
            }
        }
        return list;
    }

    /** The detail: item, seller, SKU props and paths, and the unit with price and stock per SKU. */
    private JsonElement detail(Map<String, String> p) throws ApiError {
        JsonObject item = item(p.get("itemId"));
        // an item without a seller id comes without seller and shop coupons
        JsonObject seller = item.has("sellerId") ? seller(item.get("sellerId").getAsString()) : null;

        JsonObject base = new JsonObject();
        base.addProperty("itemId", item.get("id").getAsString());
        base.add("title", item.get("title"));
        base.add("images", item.get("images"));
        base.add("bizType", item.get("bizType"));

        JsonObject shop = null;
        if (seller != null) {
            shop = new JsonObject();
            shop.add("userId", seller.get("id"));
            for (String key : new String[]{"shopId", "shopName", "shopIcon", "shopType"}) {
                shop.add(key, seller.get(key));
            }
        }

        JsonObject unit = new JsonObject();
        JsonObject sku2info = new JsonObject();
        JsonObject skuBase = new JsonObject();
        if (item.has("skus")) {
            JsonArray skus = new JsonArray();
            for (JsonElement e : item.getAsJsonArray("skus")) {
                JsonObject sku = e.getAsJsonObject();
                JsonObject path = new JsonObject();
                path.add("skuId", sku.get("skuId"));
                path.add("propPath", sku.get("propPath"));
                skus.add(path);
                sku2info.add(sku.get("skuId").getAsString(), priceOf(sku));
            }
            skuBase.add("props", item.get("props"));
            skuBase.add("skus", skus);
        } else {
            sku2info.add("0", priceOf(item));
        }
        unit.add("sku2info", sku2info);
        for (String key : new String[]{"trade", "presale", "jhs", "miaosha", "sellCount", "delivery", "tax", "weight",
                "promotion", "services"}) {
            if (item.has(key)) {
                unit.add(key, item.get(key));
            }
        }
        unit.addProperty("couponIcon", "{base}/img/coupon_icon.png");
        unit.add("shopCoupons", seller == null ? new JsonArray() : coupons(seller.get("id").getAsString()));

        JsonObject detail = new JsonObject();
        detail.add("item", base);
        detail.add("seller", shop);
        detail.add("skuBase", skuBase);
        detail.add("unit", unit);
        return detail;
    }

    private static JsonObject priceOf(JsonObject o) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"price", "promotionPrice", "quantity"}) {
            if (o.has(key)) {
                info.add(key, o.get(key));
            }
        }
        return info;
    }

    /** The travel detail of a travel item; other items have none. */
    private JsonElement feizhuDetail(Map<String, String> p) throws ApiError {
        JsonObject item = item(p.get("itemId"));
        if (!item.has("feizhu")) {
            throw new ApiError(400, "不是旅行商品");
        }
        JsonObject feizhu = item.getAsJsonObject("feizhu");
        JsonObject base = new JsonObject();
        base.add("itemId", item.get("id"));
        base.add("title", item.get("title"));
        base.add("images", item.get("images"));
        JsonObject shop = new JsonObject();
        shop.add("shopName", seller(item.get("sellerId").getAsString()).get("shopName"));
        JsonObject price = new JsonObject();
        price.add("price", item.get("price"));
        price.add("originalPrice", feizhu.get("originalPrice"));
        price.add("unit", feizhu.get("priceUnit"));
        JsonArray cells = new JsonArray();
        for (JsonElement title : feizhu.getAsJsonArray("services")) {
            JsonObject cell = new JsonObject();
            cell.add("title", title);
            cells.add(cell);
        }
        JsonObject services = new JsonObject();
        services.add("data", new JsonObject());
        services.getAsJsonObject("data").add("cells", cells);

        JsonObject detail = new JsonObject();
        detail.add("item", base);
        detail.add("seller", shop);
        detail.add("price", price);
        detail.add("sellCount", item.get("sellCount"));
        detail.add("services", services);
        detail.add("mileage", feizhu.get("mileage"));
        return detail;
    }

    /**
     * The tag of an item; the rebate is the item's rate of the price sent (the lower end of a
     * range), paid after the final payment for presale.
     */
    private JsonElement productTag(Map<String, String> p) throws ApiError {
        item(p.get("itemId"));
        JsonObject tag = ShopServer.find(server.data.getAsJsonArray("productTags"), "itemId", p.get("itemId"));
        if (tag == null) {
            throw new ApiError(404, "商品没有淘宝TV标签");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(p.get("price").split("-")[0].replace("¥", "").trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, "价格无效");
        }
        BigDecimal rebate = price.multiply(tag.get("rebateRate").getAsBigDecimal()).setScale(2, BigDecimal.ROUND_DOWN);
        JsonObject answer = new JsonObject();
        answer.add("tagId", tag.get("tagId"));
        answer.add("outPreferentialId", tag.get("outPreferentialId"));
        answer.addProperty("couponFullMessage",
                ("true".equals(p.get("isPresale")) ? "付尾款后返¥" : "淘宝TV下单返¥") + rebate.toPlainString());
        return answer;
    }

    /** Takes a coupon of the seller for the logged-in user, once per user. */
    private JsonElement apply(Map<String, String> p) throws ApiError {
        JsonObject user = server.user(p);
        JsonObject coupon = ShopServer.find(coupons(seller(p.get("sellerId")).get("id").getAsString()), "activityId",
                p.get("activityId"));
        if (coupon == null) {
            throw new ApiError(404, "优惠券不存在");
        }
        synchronized (taken) {
            if (!taken.add(user.get("id").getAsString() + "|" + p.get("activityId"))) {
                throw new ApiError(409, "您已经领过这张优惠券了");
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("activityId", coupon.get("activityId"));
        answer.addProperty("taken", true);
        return answer;
    }
}
