// Stands in for the shop back end's zhuanti calls (server replacement): stations and their channels,
// paged video rows, daren headers and paged feeds, follows, the hongbaoyu lottery (chances per user
// and scene, draws picked in turn from the scene's prizes, a logged-out win claimed after login),
// Alimama coupons won in a draw, and the global config. State lives in this instance.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZhuanTiApi {

    private static final String GUEST = "";

    private final ShopServer server;
    /** user id -> followed daren ids. */
    private final Map<String, Set<String>> follows = new HashMap<>();
    /** user id (GUEST when logged out) + "|" + scene id -> draws made. */
    private final Map<String, Integer> drawsMade = new HashMap<>();
    /** lottery id -> draw answer; "claimedBy" is set once a logged-out win is claimed. */
    private final Map<String, JsonObject> draws = new HashMap<>();
    /** coupon key -> user id it was won by; "applied" once used. */
    private final Map<String, String> couponOwners = new HashMap<>();
    private final Set<String> appliedCoupons = new HashSet<>();
    private int lastLotteryId;

    private ZhuanTiApi(ShopServer server) {
        this.server = server;
    }

    public static void register(ShopServer s) {
        ZhuanTiApi api = new ZhuanTiApi(s);
        s.register("zhuanti/channel", api::channels);
        s.register("zhuanti/videoRows1", p -> api.videoRows(api.channel("sceneId", p.get("sceneId")), p));
        s.register("zhuanti/videoRows2", api::videoRows2);
        s.register("daren/info", api::darenInfo);
        s.register("daren/feed", api::darenFeed);
        s.register("follow/add", p -> api.follow(p, true));
        s.register("follow/remove", p -> api.follow(p, false));
        s.register("lottery/info", api::lotteryInfo);
        s.register("lottery/draw", api::draw);
        s.register("lottery/loginDraw", api::loginAndDraw);
        s.register("alimama/couponApply", api::applyCoupon);
        s.register("globalConfig", p -> s.data.get("globalConfig"));
    }

    // ---- stations, channels, video rows

    private JsonElement channels(Map<String, String> p) throws ApiError {
        JsonObject station = ShopServer.find(server.data.getAsJsonArray("stations"), "id", p.get("stationId"));
        if (station == null) {
            throw new ApiError(404, "频道站点不存在");
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : station.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject().deepCopy();
            channel.remove("rows");
            channel.remove("rowsPerPage");
            result.add(channel);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private JsonObject channel(String key, String id) throws ApiError {
        for (JsonElement station : server.data.getAsJsonArray("stations")) {
            JsonObject channel = ShopServer.find(station.getAsJsonObject().getAsJsonArray("channels"), key, id);
            if (channel != null) {
                return channel;
            }
        }
        throw new ApiError(404, "频道不存在");
    }

    private JsonElement videoRows2(Map<String, String> p) throws ApiError {
        JsonObject channel;
        try {
            channel = channel("channelId", p.get("id"));
        } catch (ApiError notAChannelId) {
            channel = channel("sceneId", p.get("id"));
        }
        return videoRows(channel, p);
    }

    private JsonElement videoRows(JsonObject channel, Map<String, String> p) throws ApiError {
        JsonArray rows = channel.getAsJsonArray("rows");
        int perPage = channel.get("rowsPerPage").getAsInt();
        int page = page(p);
        int pageCount = Math.max(1, (rows.size() + perPage - 1) / perPage);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(rows.size(), page * perPage); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", row.get("id").getAsString());
            item.addProperty("title", row.get("title").getAsString());
            item.addProperty("duration", row.get("duration").getAsString());
            item.addProperty("play_url", "{base}/video/" + row.get("id").getAsString() + ".mp4");
            JsonObject cover = new JsonObject();
            cover.addProperty("url", row.get("cover").getAsString());
            JsonObject coverUser = new JsonObject();
            coverUser.add("data", cover);
            JsonArray coverUsers = new JsonArray();
            coverUsers.add(coverUser);
            item.add("cover_user", coverUsers);
            if (row.has("userId")) {
                item.addProperty("user_id", row.get("userId").getAsString());
            }
            JsonArray itemIds = new JsonArray();
            if (row.has("itemId")) {
                itemIds.add(row.get("itemId").getAsString());
            }
            item.add("pgc_old_item_ids", itemIds);
            data.add(item);
        }
        JsonObject cs = new JsonObject();
        cs.addProperty("pageNo", page);
        cs.addProperty("pageCount", pageCount);
        JsonObject extra = new JsonObject();
        extra.add("cs", cs);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("extra", extra);
        return answer;
    }

    private static int page(Map<String, String> p) throws ApiError {
        try {
            int page = Integer.parseInt(p.get("page"));
            if (page >= 1) {
                return page;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiError(400, "页码错误");
    }

    // ---- darens and follows

    private JsonObject daren(String userId) throws ApiError {
        JsonObject daren = ShopServer.find(server.data.getAsJsonArray("darens"), "id", userId);
        if (daren == null) {
            throw new ApiError(404, "达人不存在");
        }
        return daren;
    }

    private synchronized boolean follows(String userId, String darenId) {
        return follows.getOrDefault(userId, new HashSet<>()).contains(darenId);
    }

    private JsonElement darenInfo(Map<String, String> p) throws ApiError {
        JsonObject header = daren(p.get("userId")).getAsJsonObject("header").deepCopy();
        String sid = p.get("sid");
        header.addProperty("following", String.valueOf(sid != null && follows(sid, p.get("userId"))));
        return wrap("result", wrap("data", wrap("header", header)));
    }

    private JsonElement darenFeed(Map<String, String> p) throws ApiError {
        JsonObject daren = daren(p.get("userId"));
        JsonArray all = daren.getAsJsonArray("feeds");
        int perPage = daren.get("feedsPerPage").getAsInt();
        int page = page(p);
        JsonArray feeds = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            JsonObject feed = all.get(i).getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement itemId : feed.remove("itemIds").getAsJsonArray()) {
                items.add(wrap("itemId", itemId));
            }
            feed.add("items", items);
            feeds.add(feed);
        }
        JsonObject data = new JsonObject();
        data.add("feeds", feeds);
        // the callers read pageSize as the number of the last page
        data.addProperty("pageSize", String.valueOf(Math.max(1, (all.size() + perPage - 1) / perPage)));
        return wrap("result", wrap("data", data));
    }

    private synchronized JsonElement follow(Map<String, String> p, boolean add) throws ApiError {
        String userId = server.user(p).get("id").getAsString();
        String darenId = daren(p.get("userId")).get("id").getAsString();
        Set<String> followed = follows.computeIfAbsent(userId, k -> new HashSet<>());
        if (add && !followed.add(darenId)) {
            throw new ApiError(400, "已经关注过了");
        }
        if (!add && !followed.remove(darenId)) {
            throw new ApiError(400, "还没有关注");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("userId", darenId);
        answer.addProperty("following", String.valueOf(add));
        return add ? answer : new JsonPrimitive(darenId);
    }

    // ---- lottery

    /** The scene's lottery settings, or null when the scene has none. */
    private JsonObject lottery(String sceneId) {
        JsonObject lottery = server.data.getAsJsonObject("lottery");
        return sceneId != null && lottery.has(sceneId) ? lottery.getAsJsonObject(sceneId) : null;
    }

    private String drawer(Map<String, String> p) {
        try {
            return server.user(p).get("id").getAsString();
        } catch (ApiError notLoggedIn) {
            return GUEST;
        }
    }

    private synchronized int remain(String drawer, String sceneId) {
        return lottery(sceneId).get("chances").getAsInt() - drawsMade.getOrDefault(drawer + "|" + sceneId, 0);
    }

    private JsonElement lotteryInfo(Map<String, String> p) {
        JsonObject lottery = lottery(p.get("sceneId"));
        JsonObject answer = new JsonObject();
        if (lottery == null) {
            answer.addProperty("lotteryParam", "");
            return answer;
        }
        answer.addProperty("lotteryParam", p.get("sceneId"));
        answer.addProperty("noChance", remain(drawer(p), p.get("sceneId")) <= 0);
        answer.addProperty("sec", lottery.get("sec").getAsString());
        answer.addProperty("asac", lottery.get("asac").getAsString());
        return answer;
    }

    private JsonObject checkedLottery(String type, String asac) throws ApiError {
        JsonObject lottery = lottery(type);
        if (lottery == null) {
            throw new ApiError(404, "活动不存在");
        }
        if (!lottery.get("asac").getAsString().equals(asac)) {
            throw new ApiError(403, "活动校验失败");
        }
        return lottery;
    }

    /** Uses one chance of the drawer in the scene. */
    private synchronized int useChance(String drawer, String sceneId) throws ApiError {
        if (remain(drawer, sceneId) <= 0) {
            throw new ApiError(400, "今日次数已领完");
        }
        drawsMade.merge(drawer + "|" + sceneId, 1, Integer::sum);
        return remain(drawer, sceneId);
    }

    private synchronized JsonElement draw(Map<String, String> p) throws ApiError {
        String type = p.get("type");
        JsonObject lottery = checkedLottery(type, p.get("asac"));
        String drawer = drawer(p);
        int made = drawsMade.getOrDefault(drawer + "|" + type, 0);
        int remain = useChance(drawer, type);
        JsonArray prizes = lottery.getAsJsonArray("prizes");
        JsonObject prize = prizes.get(made % prizes.size()).getAsJsonObject();
        JsonObject draw = new JsonObject();
        draw.addProperty("lotteryId", String.valueOf(++lastLotteryId));
        draw.addProperty("lucky", !"none".equals(prize.get("type").getAsString()));
        for (Map.Entry<String, JsonElement> e : prize.entrySet()) {
            draw.add(e.getKey(), e.getValue().deepCopy());
        }
        draw.addProperty("sceneId", type);
        draws.put(draw.get("lotteryId").getAsString(), draw);
        if (!GUEST.equals(drawer)) {
            draw.addProperty("claimedBy", drawer);
            grantCoupons(draw, drawer);
        }
        return answer(draw, remain);
    }

    /** Claims a win drawn while logged out for the logged-in user, using one of the user's chances. */
    private synchronized JsonElement loginAndDraw(Map<String, String> p) throws ApiError {
        String userId = server.user(p).get("id").getAsString();
        JsonObject biz;
        try {
            biz = JsonParser.parseString(p.get("bizExtParams")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "参数错误");
        }
        String type = biz.has("type") ? biz.get("type").getAsString() : null;
        checkedLottery(type, biz.has("asac") ? biz.get("asac").getAsString() : null);
        JsonObject draw = biz.has("lotteryId") ? draws.get(biz.get("lotteryId").getAsString()) : null;
        if (draw == null || !type.equals(draw.get("sceneId").getAsString()) || draw.has("claimedBy")) {
            throw new ApiError(400, "奖品不存在或已领取");
        }
        int remain = useChance(userId, type);
        draw.addProperty("claimedBy", userId);
        grantCoupons(draw, userId);
        return answer(draw, remain);
    }

    private void grantCoupons(JsonObject draw, String userId) {
        if (draw.has("mamaCoupons")) {
            for (JsonElement coupon : draw.getAsJsonArray("mamaCoupons")) {
                couponOwners.put(coupon.getAsJsonObject().get("couponkey").getAsString(), userId);
            }
        }
    }

    private static JsonObject answer(JsonObject draw, int remain) {
        JsonObject answer = draw.deepCopy();
        answer.remove("claimedBy");
        answer.remove("sceneId");
        answer.addProperty("remain", String.valueOf(remain));
        return answer;
    }

    private synchronized JsonElement applyCoupon(Map<String, String> p) throws ApiError {
        String userId = server.user(p).get("id").getAsString();
        String key = p.get("couponKey");
        if (key == null || !userId.equals(couponOwners.get(key))) {
            throw new ApiError(404, "优惠券不存在");
        }
        if (!appliedCoupons.add(key)) {
            throw new ApiError(400, "优惠券已领取");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("itemId", p.get("itemId"));
        answer.addProperty("couponKey", key);
        answer.addProperty("applied", true);
        return answer;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
