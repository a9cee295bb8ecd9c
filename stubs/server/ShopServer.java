// Stand-in for the shop's backend, which can't be had here: a small in-memory HTTP server on
// 127.0.0.1 (JDK HttpServer + Gson) that answers the app's 57 endpoints with the JSON envelope
// {"httpCode","msg","data"} (always HTTP 200), serves placeholder images and the user agreement,
// and offers a few methods that tests in the same JVM call.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** All server data. Lock it (synchronized (server.state)) when a test reads it while the app runs. */
    public final State state;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A business error: answered with HTTP 200 and this httpCode/msg/data. */
    static class ApiError extends RuntimeException {
        final int code;
        final Object data;

        ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    static ApiError fail(String msg) {
        return new ApiError(500, msg, null);
    }

    /** A JSON object from key, value, key, value … (keeps the order). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Money as the app shows it: "19.90". */
    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A success answer with its own msg or extra top-level keys (e.g. login's "phone"). */
    static class Reply {
        final Map<String, Object> top = new LinkedHashMap<>();

        Reply(String msg, Object data) {
            top.put("httpCode", 200);
            top.put("msg", msg);
            top.put("data", data);
        }

        Reply with(String key, Object value) {
            top.put(key, value);
            return this;
        }
    }

    /** One request: its form/query fields, the token user, the server. */
    static class Req {
        final ShopServer server;
        final State state;
        final Map<String, String> params;
        final String headerToken;

        Req(ShopServer server, Map<String, String> params, String headerToken) {
            this.server = server;
            this.state = server.state;
            this.params = params;
            this.headerToken = headerToken;
        }

        /** The field, trimmed; "" when absent. */
        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        String need(String key, String msg) {
            String v = str(key);
            if (v.isEmpty()) throw fail(msg);
            return v;
        }

        int integer(String key, int def) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A coordinate or other number; null when absent or not a number. */
        Double num(String key) {
            try {
                return str(key).isEmpty() ? null : Double.valueOf(str(key));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        String token() {
            String t = str("token");
            if (t.isEmpty() && headerToken != null) t = headerToken.trim();
            return t;
        }

        /** The user of the token (form field or header), or null. */
        State.User user() {
            String id = state.tokens.get(token());
            return id == null ? null : state.user(id);
        }

        /** The user of the token; httpCode 403 when it is missing or unknown. */
        State.User login() {
            State.User u = user();
            if (u == null) throw new ApiError(403, "请先登录", null);
            return u;
        }
    }

    private ShopServer() throws IOException {
        state = State.load();
        AccountApi.register(this);
        ShopApi.register(this);
        OrderApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static ShopServer start() {
        System.setProperty("java.awt.headless", "true");
        try {
            return new ShopServer();
        } catch (IOException e) {
            throw new IllegalStateException("shop server could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    // ---- test-facing ----

    /** The last SMS code sent to the phone (by user/checkCodePic), or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            State.Sms s = state.sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    /**
     * The three points of the last captcha issued, in tap order, as {x, y} in image pixels (the
     * space the app sends in codeList: the picture is state.lastCaptcha.width x height, 320 x 160).
     */
    public int[][] lastCaptchaPoints() {
        synchronized (state) {
            if (state.lastCaptcha == null) return null;
            int[][] p = state.lastCaptcha.points;
            return new int[][]{p[0].clone(), p[1].clone(), p[2].clone()};
        }
    }

    /** Pays an unpaid order online (payType 1): express → status 1, pick-up → status 2. The only way to pay. */
    public void markPaid(String orderId) {
        synchronized (state) {
            State.Order o = state.order(orderId);
            if (o == null || o.status != 0) throw new IllegalStateException("order not payable: " + orderId);
            o.payType = 1;
            o.status = o.receiptWay == 1 ? 2 : 1;
            o.payTime = System.currentTimeMillis();
        }
    }

    /** A new user, as user/regist would make (no invitation). */
    public State.User addUser(String phone, String password) {
        synchronized (state) {
            return state.newUser(phone, password);
        }
    }

    /** A fresh session token for an existing user, as user/login would give. */
    public String issueToken(String phone) {
        synchronized (state) {
            State.User u = state.userByPhone(phone);
            if (u == null) throw new IllegalArgumentException("no user " + phone);
            return AccountApi.newToken(state, u);
        }
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().toString(); // not getPath(): "//user/login" would lose "user"
            if (path.indexOf('?') >= 0) path = path.substring(0, path.indexOf('?'));
            path = URLDecoder.decode(path, "UTF-8");
            while (path.startsWith("/")) path = path.substring(1);
            if (path.startsWith("img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", Pictures.solidPng(path.substring(4, path.length() - 4)));
            } else if (path.equals("user-agreement.html")) {
                send(ex, 200, "text/html; charset=utf-8", AGREEMENT.getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> params = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(ex.getRequestBody());
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                String json = GSON.toJson(answer(path, new Req(this, params, ex.getRequestHeaders().getFirst("token"))));
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away (or the server is stopping): nothing to answer
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", new byte[0]);
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> answer(String path, Req req) {
        Handler h = routes.get(path);
        if (h == null) {
            // route on the path only: "<anything>/user/login" is user/login too
            String[] seg = path.split("/");
            if (seg.length >= 2) h = routes.get(seg[seg.length - 2] + "/" + seg[seg.length - 1]);
        }
        Map<String, Object> top = new LinkedHashMap<>();
        try {
            if (h == null) throw new ApiError(404, "接口不存在", null);
            Object out;
            synchronized (state) {
                out = h.handle(req);
            }
            if (out instanceof Reply) return ((Reply) out).top;
            top.put("httpCode", 200);
            top.put("msg", "成功");
            top.put("data", out);
        } catch (ApiError e) {
            top.put("httpCode", e.code);
            top.put("msg", e.getMessage());
            top.put("data", e.data);
        } catch (Exception e) {
            e.printStackTrace();
            top.put("httpCode", 500);
            top.put("msg", "服务器繁忙，请稍后再试");
            top.put("data", null);
        }
        return top;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>用户协议</title></head><body>"
            + "<h2>用户协议</h2>"
            + "<p>欢迎使用本商城。注册即表示您同意：如实填写手机号等信息；妥善保管账号和密码；"
            + "订单以门店实际发货或提货为准；余额提现满100元可申请。</p>"
            + "<p>我们仅为完成订单、配送和售后使用您的信息，不会向无关第三方提供。</p>"
            + "</body></html>";

    /** Manual run: starts the server and prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        ShopServer s = start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
