package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zenrevo.signpass.Crypt;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The backend replacement: stands in for the app's servers (config CDN, API, points, article pages, video API,
 * ad hosts). HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (certificate from stubs/server/setup.sh), hosts told
 * apart by the Host header; the JVM's hosts file points the app's host names here. State lives in {@link State}.
 * The MQTT broker for behaviour reports is {@link Broker}.
 */
public class Backend {
    /** The host the config's api_url entries and web pages point at (mapped to 127.0.0.1 by setup.sh). */
    public static final String API = "api.backend.example";
    static State st;
    static HttpServer[] servers;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Handler> routes = new HashMap<>();

    interface Handler { Object handle(Req r) throws Exception; }

    /** A logic error answered as {code, msg}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static void on(String host, String path, Handler h) { routes.put(host + path, h); }

    /** Starts the server once per class loader (a new Robolectric sandbox replaces an older one) and returns its state. */
    public static synchronized State start() throws Exception {
        Object running = System.getProperties().get("server.running");
        if (st != null && running == servers) {
            Broker.start();
            return st;
        }
        if (running != null) for (HttpServer s : (HttpServer[]) running) s.stop(0);
        if (routes.isEmpty()) {
            AccountApi.routes();
            ContentApi.routes();
            RewardApi.routes();
        }
        System.setProperty("java.awt.headless", "true");
        InetAddress lo = InetAddress.getByName(System.getProperty("server.ip", "127.0.0.1"));
        HttpServer http = null;
        HttpsServer https = null;
        for (int wait = 0; https == null; wait++) {
            try {
                if (http == null) http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
                https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
            } catch (java.net.BindException e) {
                // another run may hold the ports for a while: wait up to two minutes
                if (wait == 120) throw new IllegalStateException("cannot bind 127.0.0.1:80/443 (needs root, or the ports are taken)", e);
                Thread.sleep(1000);
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "target/net/server.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        if (st == null) st = new State();
        servers = new HttpServer[]{http, https};
        for (HttpServer s : servers) {
            s.createContext("/", Backend::serve);
            s.start();
        }
        System.getProperties().put("server.running", servers);
        Broker.start();
        return st;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend replacement listening on 127.0.0.1:80 and :443");
    }

    static void serve(HttpExchange ex) {
        try (ex) {
            Req r = new Req(ex);
            Handler h = routes.get(r.host + r.path);
            for (String k : routes.keySet())
                if (h == null && k.endsWith("/") && (r.host + r.path).startsWith(k)) h = routes.get(k);
            Object out;
            int status = 200;
            if (st.down.contains(r.host)) {
                status = 503;
                out = m("code", 503, "msg", "unavailable");
            } else if (h == null) {
                status = 404;
                out = m("code", 404, "msg", "not found");
            } else {
                try {
                    synchronized (st) {
                        st.device(r);
                        out = h.handle(r);
                    }
                } catch (Fail f) {
                    out = m("code", f.code, "msg", f.getMessage());
                }
            }
            byte[] body;
            String type;
            if (out instanceof byte[] b) { body = b; type = "image/png"; }
            else if (out instanceof String s) { body = s.getBytes(StandardCharsets.UTF_8); type = "text/html; charset=utf-8"; }
            else { body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8); type = "application/json; charset=utf-8"; }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        }
    }

    /** One request: host without port, path, query and form fields, and the decrypted `data` field. */
    static class Req {
        final String method, host, path, body;
        final HttpExchange ex;
        final Map<String, String> params = new LinkedHashMap<>();
        private JsonObject data;

        Req(HttpExchange ex) throws Exception {
            this.ex = ex;
            method = ex.getRequestMethod();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            path = ex.getRequestURI().getRawPath();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parse(ex.getRequestURI().getRawQuery());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parse(body);
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) params.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }

        String p(String k) { return params.getOrDefault(k, ""); }
        String header(String k) { String v = ex.getRequestHeaders().getFirst(k); return v == null ? "" : v; }
        /** The path segment at index i (0 = first after the leading slash). */
        String seg(int i) { String[] s = path.substring(1).split("/"); return i < s.length ? dec(s[i]) : ""; }

        /** The `data` field: URL-decoded once more when the client's own encoding survived, then deCrypt'ed JSON. */
        JsonObject data() {
            if (data != null) return data;
            String v = p("data");
            if (v.contains("%")) v = dec(v);
            data = decrypt(v);
            if (data.size() == 1 && data.has("data") && data.get("data").isJsonPrimitive()) {
                String in = s(data, "data"); // a PUT wraps the caller's URL-encoded data once more
                data = decrypt(in.contains("%") ? dec(in) : in);
            }
            return data;
        }
    }

    static JsonObject decrypt(String v) {
        try {
            return JsonParser.parseString(Crypt.deCrypt(null, v)).getAsJsonObject();
        } catch (Exception e) {
            throw new Fail(400, "数据解析错误");
        }
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try { return (int) Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(String msg, Object data) { return m("code", 200, "msg", msg, "data", data); }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** A plain page; `js` runs after load (the app's bridge is `ajapi`). */
    static String page(String title, String body, String js) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body
                + "<script>var app=window.ajapi;function info(){return app?JSON.parse(app.getAppInfo()):{}}"
                + "function post(u,o,f){var x=new XMLHttpRequest();x.open('POST',u);x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){f(JSON.parse(x.responseText))};x.send('data='+encodeURIComponent(app.enCrypt(JSON.stringify(o))))}"
                + js + "</script></body></html>";
    }

    /** A solid placeholder picture, its colour taken from the name. */
    static byte[] png(String name) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(160, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(name.hashCode() & 0x7F7F7F | 0x404040));
        g.fillRect(0, 0, 160, 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
