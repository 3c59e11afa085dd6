// Stands in for the sign-in back end (server replacement): QR login codes, the phone's confirm of a
// shown code, and the SMS identity check for users whose data has "needIvCheck". The SMS code it
// "sends" is printed on the console.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class LoginApi {
    private static final Map<ShopServer, LoginApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final String SCENE = "qr_login";

    /** How long a shown login code stays valid. */
    public volatile long tokenTtlMs = 120_000;

    private final ShopServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    /** Identity checks by their iv token. */
    private final Map<String, Check> checks = new ConcurrentHashMap<>();
    private volatile String lastToken;
    private volatile String lastSmsCode;

    private static class Token {
        final long issued = System.currentTimeMillis();
        volatile JsonObject user;
        volatile String ivToken;
    }

    private static class Check {
        final String loginToken;
        final JsonObject user;
        volatile String code;
        volatile String verifiedToken;

        Check(String loginToken, JsonObject user) {
            this.loginToken = loginToken;
            this.user = user;
        }
    }

    private LoginApi(ShopServer server) {
        this.server = server;
    }

    public static void register(ShopServer s) {
        LoginApi api = new LoginApi(s);
        INSTANCES.put(s, api);
        s.register("login/token", api::token);
        s.register("login/status", api::status);
        s.register("login/confirm", api::confirm);
        s.register("login/sms/send", api::sendSms);
        s.register("login/sms/verify", api::verifySms);
        s.register("login/iv", api::loginByIv);
    }

    /** The login handler of the given server. */
    public static LoginApi of(ShopServer s) {
        return INSTANCES.get(s);
    }

    /** The last SMS code sent, as the console shows it. */
    public String lastSmsCode() {
        return lastSmsCode;
    }

    private JsonElement token(Map<String, String> params) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token());
        lastToken = token;
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("qrUrl", "{base}/login/confirm?token=" + token);
        return o;
    }

    private boolean lapsed(Token t) {
        return t.user == null && System.currentTimeMillis() - t.issued > tokenTtlMs;
    }

    private JsonElement status(Map<String, String> params) throws ApiError {
        String key = params.get("token");
        Token t = key == null ? null : tokens.get(key);
        if (t == null) {
            throw new ApiError(404, "登录码不存在");
        }
        JsonObject o = new JsonObject();
        if (lapsed(t)) {
            tokens.remove(key);
            o.addProperty("status", "EXPIRED");
        } else if (t.user == null) {
            o.addProperty("status", "WAITING");
        } else if (t.ivToken != null) {
            o.addProperty("status", "IV");
            o.addProperty("mobile", t.user.get("mobile").getAsString());
            o.addProperty("ivToken", t.ivToken);
            o.addProperty("scene", SCENE);
        } else {
            tokens.remove(key);
            o.addProperty("status", "CONFIRMED");
            o.addProperty("userid", t.user.get("id").getAsString());
            o.addProperty("nick", t.user.get("nick").getAsString());
        }
        return o;
    }

    /** As a phone scan would: token (else the last code shown) and the nick of the phone's user. */
    private JsonElement confirm(Map<String, String> params) throws ApiError {
        JsonObject user = ShopServer.find(server.data.getAsJsonArray("users"), "nick", params.get("nick"));
        if (user == null) {
            throw new ApiError(404, "用户不存在");
        }
        String key = params.get("token") != null ? params.get("token") : lastToken;
        Token t = key == null ? null : tokens.get(key);
        if (t == null || t.user != null) {
            throw new ApiError(404, "没有待确认的登录码");
        }
        if (lapsed(t)) {
            throw new ApiError(410, "二维码已过期");
        }
        if (user.has("needIvCheck") && user.get("needIvCheck").getAsBoolean()) {
            t.ivToken = UUID.randomUUID().toString().replace("-", "");
            checks.put(t.ivToken, new Check(key, user));
        }
        t.user = user;
        JsonObject o = new JsonObject();
        o.addProperty("nick", user.get("nick").getAsString());
        return o;
    }

    private Check check(Map<String, String> params) throws ApiError {
        String key = params.get("ivToken");
        Check c = key == null ? null : checks.get(key);
        if (c == null) {
            throw new ApiError(403, "校验已失效，请重新扫码");
        }
        return c;
    }

    private JsonElement sendSms(Map<String, String> params) throws ApiError {
        Check c = check(params);
        String mobile = c.user.get("mobile").getAsString();
        if (!mobile.equals(params.get("mobile"))) {
            throw new ApiError(400, "手机号码不正确");
        }
        c.code = String.format("%06d", random.nextInt(1_000_000));
        lastSmsCode = c.code;
        System.out.println("[SMS] to " + mobile + ": 验证码 " + c.code);
        JsonObject o = new JsonObject();
        o.addProperty("countdown", 60_000);
        return o;
    }

    private JsonElement verifySms(Map<String, String> params) throws ApiError {
        Check c = check(params);
        if (c.code == null || !c.code.equals(params.get("code"))) {
            throw new ApiError(400, "验证码错误");
        }
        c.code = null;
        c.verifiedToken = UUID.randomUUID().toString().replace("-", "");
        JsonObject o = new JsonObject();
        o.addProperty("ivToken", c.verifiedToken);
        return o;
    }

    private JsonElement loginByIv(Map<String, String> params) throws ApiError {
        String ivToken = params.get("ivToken");
        for (Map.Entry<String, Check> e : checks.entrySet()) {
            Check c = e.getValue();
            if (ivToken != null && ivToken.equals(c.verifiedToken) && c.loginToken.equals(params.get("token"))) {
                checks.remove(e.getKey());
                tokens.remove(c.loginToken);
                JsonObject o = new JsonObject();
                o.addProperty("userid", c.user.get("id").getAsString());
                o.addProperty("nick", c.user.get("nick").getAsString());
                return o;
            }
        }
        throw new ApiError(401, "身份校验未通过");
    }
}
