// Stands in for the shop back end that BusinessRequest, ZhuanTiBusinessRequest and GlobalConfigInfo
// call: an HTTP server on a loopback port answering GET /<api>?<params> with
// {"code":200,"msg":"SUCCESS","data":...} or {"code":<other>,"msg":...}, computed by the registered
// handlers from the data file /server/data.json and their in-memory state. In every answer the text
// "{base}" is replaced by this server's base address, so data URLs can be written as
// "{base}/img/<name>.png". GET /img/<name>.png (with any size suffix) draws a small solid-colour placeholder image.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ShopServer {

    public final JsonObject data;

    private final HttpServer http;
    private final Map<String, Api> apis = new ConcurrentHashMap<>();

    private ShopServer() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/server/data.json")) {
            if (in == null) {
                throw new IOException("/server/data.json is not on the class path");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);

        // the calls of each part of the back end
        DetailApi.register(this);
        LoginApi.register(this);
        ZhuanTiApi.register(this);
        OrderApi.register(this);
    }

    public static ShopServer start() {
        try {
            ShopServer server = new ShopServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void register(String api, Api handler) {
        apis.put(api, handler);
    }

    /** The handler registered for {@code api}, else null (a test may wrap it). */
    public Api api(String api) {
        return apis.get(api);
    }

    /** The user of param {@code sid}; a call without a known one needs a login first. */
    public JsonObject user(Map<String, String> params) throws ApiError {
        JsonObject user = find(data.getAsJsonArray("users"), "id", params.get("sid"));
        if (user == null) {
            throw new ApiError(401, "请先登录");
        }
        return user;
    }

    /** The object of the array whose field {@code key} is {@code value}, else null. */
    public static JsonObject find(JsonArray array, String key, String value) {
        if (array == null || value == null) {
            return null;
        }
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("img/") && path.contains(".png")) {
                // the pages ask for sized copies by a suffix (e.g. "_200x200"): the same image serves
                reply(exchange, 200, "image/png", image(path.substring(4, path.indexOf(".png"))));
                return;
            }
            Api api = apis.get(path);
            JsonObject answer = new JsonObject();
            if (api == null) {
                answer.addProperty("code", 404);
                answer.addProperty("msg", "unknown api " + path);
            } else {
                try {
                    JsonElement result = api.call(query(exchange.getRequestURI().getRawQuery()));
                    answer.addProperty("code", 200);
                    answer.addProperty("msg", "SUCCESS");
                    answer.add("data", result);
                } catch (ApiError e) {
                    answer.addProperty("code", e.code);
                    answer.addProperty("msg", e.getMessage());
                } catch (RuntimeException e) {
                    answer.addProperty("code", 500);
                    answer.addProperty("msg", String.valueOf(e));
                }
            }
            String text = new Gson().toJson(answer).replace("{base}", base());
            reply(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * A 64x64 image of one colour taken from the name's hash; a button's image ("<x>_<word>_btn")
     * is wider and carries its word.
     */
    private static byte[] image(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        boolean button = name.endsWith("_btn");
        BufferedImage image = new BufferedImage(button ? 160 : 64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff | 0x808080));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        if (button) {
            String[] words = name.split("_");
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            g.drawString(words[words.length - 2].toUpperCase(), 16, 42);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
