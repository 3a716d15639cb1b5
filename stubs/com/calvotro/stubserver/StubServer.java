/*
 * Stub server: a small working replacement for the app's servers, which can't be had here. It serves,
 * on 127.0.0.1 ports 80 (http) and 443 (https), the placeholder hosts the app code names:
 *   cdn.example                         lists, search, related, categories, cloud-token exchange, track URLs, images, pages,
 *                                       made-up video bodies for the entries flagged "video" (link_video)
 *   service.example, dev-service.example user accounts (/api/v1/...), inbox, session cookie, web pages (/m/...),
 *                                       cloud sync at the root (/u/status.json, /commits.json; CLHaze "cloud_sync",
 *                                       salt header CL-SYNC-Time), Alipay order signing (/api/vendor/purchase/alipay/...)
 *   fav.example (https)                 favourites, CLHaze-encoded both ways (key "icty", salt header icty-time)
 *   analytics.example (https), analytics-dev.example   analytics ping (/api/app_sessions/ping)
 *   app.example                         app-level server: /update, /honored, /phone_info, /privacy, /agreement, images
 * The answers are worked out from the made-up entries in stubs/stubserver/data.json and from what is sent
 * (accounts, tokens, favourites and inbox live in memory while it runs). The app's JVM reaches it through
 * -Djdk.net.hosts.file=stubs/stubserver/hosts and trusts its certificate (target/stubserver.p12, made by
 * keytool at build time) through javax.net.ssl.trustStore. Start alone with main(), or in-process with
 * start() / stop().
 */
package com.calvotro.stubserver;

import com.calvotro.clhaze.CLHaze;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** JVM-wide key of the running server's stopper, so a second class loader (Robolectric) sees it too. */
    private static final String RUNNING_KEY = "com.calvotro.stubserver.running";
    private static final String CDN = "http://cdn.example";
    private static final String FAV_KEY = "icty";
    private static final String ANALYTICS_KEY = "track";
    private static final String SYNC_KEY = "cloud_sync";
    private static final int SYNC_UPLOAD_PER_PAGE = 1000;
    private static final List<String> LANGS = List.of("zh-hans", "zh-hk", "zh-tw");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z_][A-Za-z0-9_.]{2,29}$");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Map<String, JsonObject> entries = new LinkedHashMap<>();   // guid -> data entry
    private final Map<String, String> entryAlias = new HashMap<>();          // guid -> alias
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> authTokens = new HashMap<>();
    private final Map<String, User> webSessions = new HashMap<>();
    /** What was posted to the record-only endpoints, by kind: phone_info, event, session, track. */
    private final Map<String, List<String>> recorded = new LinkedHashMap<>();
    /** The server started from this class loader, for recorded(). */
    private static StubServer current;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private static final class User {
        int id;
        String username, email, password, nickname, bio = "", location = "";
        byte[] avatar, cover;
        int imageVersion;
        final List<JsonObject> inbox = new ArrayList<>();
        final LinkedHashMap<String, Long> favs = new LinkedHashMap<>();
        final List<String> devices = new ArrayList<>();
        /** Cloud sync: model_id -> the model's last commit (with its revision "rev"; DELETE ones kept as tombstones). */
        final LinkedHashMap<String, JsonObject> syncModels = new LinkedHashMap<>();
        int syncRevision, syncResetAt;
        String syncPagination;
    }

    private StubServer(JsonObject data) {
        this.data = data;
        for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("lists").entrySet()) {
            for (JsonElement e : list.getValue().getAsJsonObject().getAsJsonArray("entries")) {
                String guid = e.getAsJsonObject().get("guid").getAsString();
                entries.put(guid, e.getAsJsonObject());
                entryAlias.put(guid, list.getKey());
            }
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            User user = addUser(str(o, "username"), str(o, "email"), str(o, "password"));
            user.nickname = str(o, "nickname");
            user.bio = str(o, "bio");
            user.location = str(o, "location");
        }
    }

    // ------------------------------------------------------------------ start / stop

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server running on 127.0.0.1:80 and :443; Ctrl-C stops it");
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        Thread.currentThread().join();
    }

    /** Starts the server unless one is already running in this JVM. */
    public static synchronized void start() {
        if (System.getProperties().get(RUNNING_KEY) != null) {
            return;
        }
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");   // images are drawn off screen
        }
        try {
            String dataFile = System.getProperty("stubserver.data", "stubs/stubserver/data.json");
            JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            StubServer server = new StubServer(data);
            server.listen();
            current = server;
            System.getProperties().put(RUNNING_KEY, (Runnable) server::close);
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static synchronized void stop() {
        Object stopper = System.getProperties().remove(RUNNING_KEY);
        if (stopper instanceof Runnable) {
            ((Runnable) stopper).run();
        }
    }

    private void listen() throws Exception {
        InetAddress local = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        HttpHandler handler = this::handle;
        http = HttpServer.create(new InetSocketAddress(local, 80), 0);
        http.createContext("/", handler);
        http.setExecutor(executor);
        https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    private void close() {
        if (current == this) current = null;
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("stubserver.keystore", "target/stubserver.p12");
        char[] pass = System.getProperty("stubserver.keystore.password", "stubserver").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    // ------------------------------------------------------------------ dispatch

    /** One request as the handlers see it. */
    private static final class Req {
        HttpExchange ex;
        String method, host, path;
        Map<String, String> query = new LinkedHashMap<>();
        byte[] body;

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    /** One answer: status, type, body and extra headers. */
    private static final class Res {
        int code;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req();
            req.ex = ex;
            req.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            req.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            req.path = ex.getRequestURI().getRawPath();
            req.query = parseForm(ex.getRequestURI().getRawQuery());
            req.body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                switch (req.host) {
                    case "cdn.example": res = cdn(req); break;
                    case "service.example":
                    case "dev-service.example": res = service(req); break;
                    case "fav.example": res = fav(req); break;
                    case "analytics.example":
                    case "analytics-dev.example": res = analytics(req); break;
                    case "app.example": res = app(req); break;
                    default: res = notFound();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = json(400, error("bad request: " + e.getMessage()));
        }
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (res.type != null) {
            ex.getResponseHeaders().set("Content-Type", res.type);
        }
        boolean empty = res.body == null || res.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(res.code, empty ? -1 : res.body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    // ------------------------------------------------------------------ cdn.example: lists and entries

    private Res cdn(Req req) {
        String[] p = req.path.substring(1).split("/");
        if (req.path.startsWith("/app/watch/list/") && p.length == 5 && isGet(req)) {
            return listPage(p[3], p[4], req);
        }
        if (req.path.startsWith("/app/watch/search/") && p.length == 4 && isGet(req)) {
            return search(p[3], req);
        }
        if (req.path.equals("/app/watch/category/watch") && isGet(req)) {
            return categories();
        }
        if (req.path.startsWith("/api/news/related/") && p.length == 5 && isGet(req)) {
            return related(p[3], p[4]);
        }
        if (req.path.equals("/api/cloud/list/exchange") && "POST".equals(req.method)) {
            return exchange(parseForm(new String(req.body, StandardCharsets.UTF_8)).get("reses"));
        }
        if (req.path.startsWith("/track/") && p.length == 2 && isGet(req)) {
            if (!entries.containsKey(p[1])) return notFound();
            record("track", p[1] + " t=" + req.query.get("t"));
            return new Res(204, null, null);
        }
        if (req.path.startsWith("/img/") && p.length == 3 && isGet(req)) {
            return entryImage(p[1], p[2]);
        }
        Matcher video = Pattern.compile("^/video/(\\d+)\\.mp4$").matcher(req.path);
        if (video.matches() && isGet(req)) {
            JsonObject e = entries.get(video.group(1));
            if (e == null || !e.has("video")) return notFound();
            return new Res(200, "video/mp4", videoBytes(video.group(1)));
        }
        if (req.path.startsWith("/page/") && p.length == 2 && isGet(req)) {
            JsonObject e = entries.get(p[1]);
            if (e == null) return notFound();
            return html(str(e, "title"), str(e, "source") + " · " + str(e, "date"), "<p>" + esc(str(e, "summary")) + "</p>");
        }
        return notFound();
    }

    private Res listPage(String alias, String lang, Req req) {
        JsonObject list = data.getAsJsonObject("lists").getAsJsonObject(alias);
        if (list == null || list.has("hidden") || !LANGS.contains(lang)) {
            return notFound();
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray("entries")) {
            all.add(e.getAsJsonObject());
        }
        return json(200, page(all, alias, pageParam(req), list.get("per_page").getAsInt()));
    }

    private Res search(String lang, Req req) {
        if (!LANGS.contains(lang)) return notFound();
        String text = req.query.getOrDefault("search_text", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        if (!text.isEmpty()) {
            for (Map.Entry<String, JsonObject> e : entries.entrySet()) {
                JsonObject o = e.getValue();
                JsonObject list = data.getAsJsonObject("lists").getAsJsonObject(entryAlias.get(e.getKey()));
                String hay = (str(o, "title") + " " + str(o, "summary") + " " + str(o, "source") + " "
                        + str(o, "author")).toLowerCase(Locale.ROOT);
                if (!list.has("hidden") && hay.contains(text)) {
                    hits.add(o);
                }
            }
        }
        return json(200, page(hits, null, pageParam(req), 5));
    }

    /** One page of entries; every page but the last ends with the type-888 row whose cloud_guid is the next page. */
    private JsonArray page(List<JsonObject> all, String alias, int page, int perPage) {
        JsonArray out = new JsonArray();
        int from = (page - 1) * perPage;
        for (int i = from; i < Math.min(all.size(), from + perPage); i++) {
            JsonObject o = all.get(i);
            out.add(model(o, alias == null ? entryAlias.get(str(o, "guid")) : alias, true));
        }
        if (from + perPage < all.size()) {
            JsonObject more = new JsonObject();
            more.addProperty("type", 888);
            more.addProperty("cloud_guid", page + 1);
            more.addProperty("guid", 0);
            more.addProperty("title", "");
            more.addProperty("summary", "");
            more.addProperty("source", "");
            out.add(more);
        }
        return out;
    }

    private int pageParam(Req req) {
        int page = Integer.parseInt(req.query.getOrDefault("page", "1"));
        if (page < 1) throw new IllegalArgumentException("page " + page);
        return page;
    }

    /** The list row the app parses (ListDataModel), built from a data entry. */
    private JsonObject model(JsonObject e, String alias, boolean nest) {
        String guid = str(e, "guid");
        int g = Integer.parseInt(guid);
        JsonObject list = data.getAsJsonObject("lists").getAsJsonObject(alias);
        JsonObject m = new JsonObject();
        m.addProperty("guid", g);
        m.addProperty("cloud_guid", g);
        m.addProperty("type", e.has("type") ? e.get("type").getAsInt() : list.get("type").getAsInt());
        m.addProperty("cat", alias);
        for (String k : new String[]{"title", "summary", "source", "author"}) {
            m.addProperty(k, str(e, k));
        }
        long ts = LocalDate.parse(str(e, "date")).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        m.addProperty("pubdate", str(e, "date"));
        m.addProperty("pubdate_timestamp", ts);
        m.addProperty("lastupdate_timestamp", ts);
        String img = CDN + "/img/" + guid + "/";
        m.addProperty("cover", img + "cover.jpg" + aspect(guid, "cover"));
        m.addProperty("cover_hd", img + "cover_hd.jpg" + aspect(guid, "cover_hd"));
        m.addProperty("cover_landscape", img + "landscape.jpg" + aspect(guid, "landscape"));
        m.addProperty("cover_landscape_hd", img + "landscape_hd.jpg" + aspect(guid, "landscape_hd"));
        m.addProperty("cover_landscape_568h", img + "landscape_568h.jpg" + aspect(guid, "landscape_568h"));
        m.addProperty("cover_thumb", img + "thumb.jpg");
        m.addProperty("cover_thumb_hd", img + "thumb_hd.jpg");
        m.addProperty("cover_sq", img + "thumb.jpg");
        m.addProperty("cover_sq_hd", img + "thumb_hd.jpg");
        JsonArray imgs = new JsonArray();
        imgs.add(img + "photo1.jpg");
        imgs.add(img + "photo2.jpg");
        m.add("entry_imgs", imgs);
        m.addProperty("content", "<p>" + esc(str(e, "summary")) + "</p>"
                + "<p>" + esc(str(e, "title")) + ", by " + esc(str(e, "author")) + " for " + esc(str(e, "source")) + ".</p>"
                + "<p><a href=\"" + img + "photo1.jpg\"><img src=\"" + img + "photo1.jpg\"/></a></p>"
                + "<p><a href=\"" + img + "photo2.jpg\"><img src=\"" + img + "photo2.jpg\"/></a></p>");
        JsonArray track = new JsonArray();
        track.add(CDN + "/track/" + guid + "?t=timestamp");
        m.add("track_urls", track);
        m.addProperty("link_share", CDN + "/page/" + guid);
        if (e.has("video")) {
            m.addProperty("link_video", CDN + "/video/" + guid + ".mp4");
        }
        if (e.has("website")) {
            m.addProperty("link_website", CDN + "/page/" + guid);
            m.addProperty("title_website", "Read more");
        }
        m.addProperty("is_focus", e.has("is_focus") ? e.get("is_focus").getAsInt() : 0);
        m.addProperty("is_banner", e.has("is_banner") ? e.get("is_banner").getAsInt() : 0);
        if (e.has("pin")) {
            JsonObject ui = new JsonObject();
            ui.addProperty("is_focus_pin", e.get("pin").getAsInt());
            ui.addProperty("focus_pin_group", e.get("pin_group").getAsInt());
            m.add("ui_sets", ui);
        }
        if (e.has("lat")) {
            m.addProperty("latitude", e.get("lat").getAsDouble());
            m.addProperty("longitude", e.get("lng").getAsDouble());
            m.addProperty("geo_span", 0.01);
        }
        JsonArray related = e.has("related") ? e.getAsJsonArray("related") : new JsonArray();
        m.addProperty("news_count", related.size());
        m.addProperty("has_news", related.size() > 0 ? 1 : 0);
        if (e.has("album")) {
            JsonArray album = new JsonArray();
            for (int i = 1; i <= e.get("album").getAsInt(); i++) {
                JsonObject a = new JsonObject();
                a.addProperty("guid", g);
                a.addProperty("title", str(e, "title") + " " + i);
                a.addProperty("cover_landscape", img + "album" + i + ".jpg" + aspect(guid, "album"));
                a.addProperty("cover_thumb", img + "album" + i + "_thumb.jpg");
                album.add(a);
            }
            m.add("album", album);
            m.addProperty("album_count", album.size());
        }
        if (nest && e.has("group")) {
            JsonArray group = new JsonArray();
            for (JsonElement id : e.getAsJsonArray("group")) {
                JsonObject other = entries.get(id.getAsString());
                if (other != null) group.add(model(other, entryAlias.get(id.getAsString()), false));
            }
            m.add("focus_group", group);
        }
        return m;
    }

    private Res categories() {
        JsonArray magazine = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            JsonObject o = c.getAsJsonObject().deepCopy();
            JsonArray list = data.getAsJsonObject("lists").getAsJsonObject(str(o, "alias")).getAsJsonArray("entries");
            long last = 0;
            for (JsonElement e : list) {
                last = Math.max(last, LocalDate.parse(str(e.getAsJsonObject(), "date")).atStartOfDay().toEpochSecond(ZoneOffset.UTC));
            }
            o.addProperty("total", list.size());
            o.addProperty("lastupdate", last);
            o.addProperty("thumb", CDN + "/img/" + str(list.get(0).getAsJsonObject(), "guid") + "/thumb.jpg");
            magazine.add(o);
        }
        JsonObject cats = new JsonObject();
        cats.add("iphone", new JsonArray());
        cats.add("magazine", magazine);
        JsonObject out = new JsonObject();
        out.add("categories", cats);
        return json(200, out);
    }

    private Res related(String guid, String lang) {
        JsonObject e = entries.get(guid);
        if (e == null || !LANGS.contains(lang)) return notFound();
        JsonArray out = new JsonArray();
        if (e.has("related")) {
            for (JsonElement id : e.getAsJsonArray("related")) {
                JsonObject r = entries.get(id.getAsString());
                if (r != null) out.add(model(r, entryAlias.get(id.getAsString()), true));
            }
        }
        JsonObject o = new JsonObject();
        o.add(guid, out);
        return json(200, o);
    }

    /** Cloud tokens "app+type+cloud_guid," back to list rows, in the order sent; unknown tokens are skipped. */
    private Res exchange(String reses) {
        if (reses == null) return json(422, error("reses is missing"));
        JsonArray out = new JsonArray();
        for (String token : reses.split(",")) {
            String[] parts = token.trim().split("\\+");
            JsonObject e = parts.length == 3 ? entries.get(parts[2]) : null;
            if (e != null) out.add(model(e, entryAlias.get(parts[2]), true));
        }
        return json(200, out);
    }

    // ------------------------------------------------------------------ images

    private static final Map<String, int[]> SIZES = Map.of(
            "cover", new int[]{320, 180}, "cover_hd", new int[]{640, 360}, "landscape", new int[]{320, 180},
            "landscape_hd", new int[]{640, 360}, "landscape_568h", new int[]{568, 320}, "thumb", new int[]{120, 120},
            "thumb_hd", new int[]{240, 240}, "photo", new int[]{480, 320}, "album", new int[]{480, 270});

    /** URL fragment the app reads the aspect from: width=320*w/h. */
    private static String aspect(String guid, String kind) {
        int[] s = SIZES.get(kind);
        return "#" + guid + "&width=" + Math.round(320f * s[0] / s[1]);
    }

    private Res entryImage(String guid, String file) {
        JsonObject e = entries.get(guid);
        Matcher m = Pattern.compile("^(cover|cover_hd|landscape|landscape_hd|landscape_568h|thumb|thumb_hd|photo|album)(\\d*)(_thumb)?\\.jpg$").matcher(file);
        if (e == null || !m.matches()) return notFound();
        int[] size = m.group(3) != null ? SIZES.get("thumb") : SIZES.get(m.group(1));
        Color c = Color.decode(str(e, "color"));
        int shade = m.group(2).isEmpty() ? 0 : Integer.parseInt(m.group(2));
        for (int i = 0; i < shade; i++) c = c.brighter();
        return new Res(200, "image/jpeg", image(size[0], size[1], c, "jpg"));
    }

    /** A solid placeholder: the colour with a lighter disc in the middle. */
    private static byte[] image(int w, int h, Color c, String format) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.brighter());
        int d = Math.min(w, h) / 2;
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A made-up stand-in for a clip: an MP4 "ftyp" box followed by the entry's guid; no real video. */
    private static byte[] videoBytes(String guid) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{0, 0, 0, 20});
        out.writeBytes("ftypisom\0\0\2\0mp41".getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(("stub video " + guid).getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    private static Color colorOf(String name) {
        return Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.55f, 0.75f);
    }

    // ------------------------------------------------------------------ service.example: accounts

    private Res service(Req req) {
        String path = req.path;
        if (path.startsWith("/api/v1/")) {
            return account(req, path.substring("/api/v1/".length()));
        }
        if (path.equals("/u/status.json") || path.equals("/commits.json")) {
            return sync(req, path.substring(1));
        }
        Matcher alipay = Pattern.compile("^/api/vendor/purchase/alipay/([^/]+)$").matcher(path);
        if (alipay.matches() && "POST".equals(req.method)) {   // signs the order; the payment itself is the SDK's stand-in
            String bundle = parseForm(new String(req.body, StandardCharsets.UTF_8)).get("android_bundle");
            if (bundle == null || bundle.isEmpty()) return json(422, error("android_bundle is missing"));
            JsonObject o = new JsonObject();
            o.addProperty("req_params", "app_id=" + alipay.group(1) + "&bundle=" + bundle + "&out_trade_no="
                    + UUID.randomUUID().toString().replace("-", "") + "&timestamp=" + System.currentTimeMillis() / 1000);
            return json(200, o);
        }
        Matcher avatar = Pattern.compile("^/avatar/([^/]+)\\.png$").matcher(path);
        if (avatar.matches() && isGet(req)) {
            return new Res(200, "image/png", image(96, 96, colorOf(avatar.group(1)), "png"));
        }
        Matcher upload = Pattern.compile("^/uploads/(\\d+)/(avatar|cover)\\.png$").matcher(path);
        if (upload.matches() && isGet(req)) {
            User u = userById(Integer.parseInt(upload.group(1)));
            byte[] bytes = u == null ? null : "avatar".equals(upload.group(2)) ? u.avatar : u.cover;
            return bytes == null ? notFound() : new Res(200, "image/png", bytes);
        }
        // web pages the app opens in its WebView; the signed-in ones read the _clean_session cookie
        if (path.equals("/m/users/password/new") && isGet(req)) {
            return html("Reset password", "Enter the email of your account.",
                    "<form method=\"post\" action=\"/m/users/password\"><input name=\"email\" type=\"email\"/>"
                            + "<button>Send</button></form>");
        }
        if (path.equals("/m/users/password") && "POST".equals(req.method)) {
            String email = parseForm(new String(req.body, StandardCharsets.UTF_8)).getOrDefault("email", "");
            boolean known = userByLogin(email) != null;
            return html("Reset password", known ? "A reset link is on its way to " + esc(email) + "."
                    : "No account uses " + esc(email) + ".", "");
        }
        User web = webSessions.get(cookie(req, "_clean_session"));
        if (path.equals("/m/users/edit") && isGet(req)) {
            if (web == null) return status(401, html("Sign in needed", "Open this page from the app.", ""));
            return html("Change password", "Account " + esc(web.username) + " (" + esc(web.email) + ")",
                    "<form method=\"post\" action=\"/m/users/edit\"><input name=\"password\" type=\"password\"/>"
                            + "<button>Save</button></form>");
        }
        if (path.equals("/m/users/edit") && "POST".equals(req.method)) {
            if (web == null) return status(401, html("Sign in needed", "Open this page from the app.", ""));
            String pwd = parseForm(new String(req.body, StandardCharsets.UTF_8)).getOrDefault("password", "");
            if (pwd.length() < 6) return status(422, html("Change password", "The password needs 6 characters or more.", ""));
            web.password = pwd;
            return html("Change password", "The password of " + esc(web.username) + " is changed.", "");
        }
        Matcher inbox = Pattern.compile("^/m/inbox/([^/]+)$").matcher(path);
        if (inbox.matches() && isGet(req)) {
            if (web == null) return status(401, html("Sign in needed", "Open this page from the app.", ""));
            JsonObject msg = message(web, inbox.group(1));
            if (msg == null) return status(404, html("Not found", "No such message.", ""));
            return html(str(msg, "title"), "From " + str(msg, "user_nickname"), esc(str(msg, "summary")));
        }
        return notFound();
    }

    private Res account(Req req, String path) {
        String type = req.header("Content-Type");
        Map<String, String> form = type != null && type.startsWith("multipart/") ? new HashMap<>()
                : parseForm(new String(req.body, StandardCharsets.UTF_8));
        String m = req.method;
        if (path.equals("users/sign_in") && "POST".equals(m)) {
            User u = userByLogin(form.get("user[login]"));
            if (u == null || !u.password.equals(form.get("user[password]"))) {
                return json(422, error("Invalid login or password."));
            }
            return signedIn(u, form);
        }
        if (path.equals("users") && "POST".equals(m)) {
            return signUp(form);
        }
        User u = authTokens.get(token(req));
        if (path.equals("users/sign_out") && "DELETE".equals(m)) {
            String t = req.query.get("auth_token");
            if (t != null && authTokens.remove(t) != null) {
                webSessions.values().removeIf(s -> !authTokens.containsValue(s));
            }
            return json(200, success());
        }
        Matcher device = Pattern.compile("^users/devices/([^/]+)$").matcher(path);
        if (device.matches() && "PUT".equals(m)) {
            if (u != null && !u.devices.contains(device.group(1))) u.devices.add(device.group(1));
            return json(200, success());
        }
        if (path.equals("users/mark_paid") && "POST".equals(m)) {   // billing stand-in: always unpaid
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.add("products_info", new JsonObject());
            return json(200, o);
        }
        if (u == null) {
            return json(401, error("You need to sign in first."));
        }
        if (path.equals("users/current") && isGet(req)) {
            JsonObject o = success();
            o.add("user", userJson(u, req));
            o.add("products_info", new JsonObject());
            return json(200, o);
        }
        if (path.equals("users") && "PATCH".equals(m)) {
            return updateUser(u, req, form);
        }
        Matcher session = Pattern.compile("^users/devices/([^/]+)/m_session$").matcher(path);
        if (session.matches() && "POST".equals(m)) {
            String s = UUID.randomUUID().toString().replace("-", "");
            webSessions.put(s, u);
            if (!u.devices.contains(session.group(1))) u.devices.add(session.group(1));
            JsonObject o = new JsonObject();
            o.addProperty("m_session", s);
            o.addProperty("domain", req.host);
            return json(200, o);
        }
        if (path.equals("comm/inbox") && isGet(req)) {
            JsonArray list = new JsonArray();
            for (int i = u.inbox.size() - 1; i >= 0; i--) list.add(u.inbox.get(i));
            JsonObject o = success();
            o.add("entries", list);
            return json(200, o);
        }
        if (path.equals("comm/inbox/count") && isGet(req)) {
            int unread = 0;
            for (JsonObject msg : u.inbox) if (!msg.get("read").getAsBoolean()) unread++;
            JsonObject o = success();
            o.addProperty("count", unread);
            return json(200, o);
        }
        Matcher read = Pattern.compile("^comm/inbox/([^/]+)/read$").matcher(path);
        if (read.matches() && isGet(req)) {
            JsonObject msg = message(u, read.group(1));
            if (msg == null) return json(404, error("No such message."));
            msg.addProperty("read", true);
            return json(200, success());
        }
        return notFound();
    }

    // ------------------------------------------------------------------ service.example: cloud sync

    /**
     * The signed-in user's synced models. PUT u/status.json is the handshake; POST commits.json applies the
     * pushed commits (merge; local_trump with unique replaces the user's data; server_trump with unique asks
     * for a restore) and answers the commits the device lacks since its last_synced (the user's revision).
     */
    private Res sync(Req req, String path) {
        User u = authTokens.get(token(req));
        if (u == null) return json(401, error("You need to sign in first."));
        boolean raw = "1".equals(req.header("raw"));
        if (path.equals("u/status.json") && "PUT".equals(req.method)) {
            JsonObject user = new JsonObject();
            user.addProperty("has_commits", syncState(u).isEmpty() ? 0 : 1);
            JsonObject server = new JsonObject();
            server.addProperty("upload_per_page", SYNC_UPLOAD_PER_PAGE);
            server.addProperty("status", 1);
            JsonObject o = new JsonObject();
            o.add("u", user);
            o.add("server", server);
            return syncAnswer(o, raw);
        }
        if (!path.equals("commits.json") || !"POST".equals(req.method)) return notFound();
        JsonObject body;
        try {
            body = new JsonParser().parse(decodeBody(req, SYNC_KEY)).getAsJsonObject();
        } catch (RuntimeException e) {
            return json(422, error("The commits could not be read."));
        }
        String policy = str(body, "migration_policy");
        boolean unique = body.has("unique") && body.get("unique").getAsBoolean();
        long since = str(body, "last_synced").matches("\\d+") ? Long.parseLong(str(body, "last_synced")) : 0;
        if (unique && "local_trump".equals(policy)) {
            String pagination = str(body, "pagination_id");
            if (pagination.isEmpty() || !pagination.equals(u.syncPagination)) {   // once per (paged) upload
                u.syncModels.clear();
                u.syncResetAt = u.syncRevision;
            }
            u.syncPagination = pagination;
        }
        List<String> pushed = new ArrayList<>();
        JsonArray commits = body.has("commits") && body.get("commits").isJsonArray() ? body.getAsJsonArray("commits") : new JsonArray();
        for (JsonElement e : commits) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            String type = str(c, "commit_type"), model = str(c, "model_id");
            if (model.isEmpty() || str(c, "commit_id").isEmpty() || !List.of("PUT", "PATCH", "DELETE").contains(type)) {
                return json(422, error("A commit needs commit_id, model_id and commit_type PUT, PATCH or DELETE."));
            }
            JsonObject old = u.syncModels.get(model);
            if (type.equals("PATCH") && old != null && !str(old, "commit_type").equals("DELETE") && c.has("data")
                    && old.has("data") && old.getAsJsonObject("data").has("a") && c.getAsJsonObject("data").has("a")) {
                JsonObject merged = old.getAsJsonObject("data").getAsJsonObject("a").deepCopy();
                for (Map.Entry<String, JsonElement> f : c.getAsJsonObject("data").getAsJsonObject("a").entrySet()) {
                    merged.add(f.getKey(), f.getValue());
                }
                c.getAsJsonObject("data").add("a", merged);
                c.addProperty("commit_type", "PUT");
            }
            c.addProperty("rev", ++u.syncRevision);
            u.syncModels.remove(model);
            u.syncModels.put(model, c);
            pushed.add(str(c, "commit_id"));
        }
        boolean replaced = unique && "local_trump".equals(policy);   // the pushing device holds the data now
        boolean restore = !replaced && (since < u.syncResetAt || (unique && "server_trump".equals(policy)));
        JsonArray out = new JsonArray();
        for (JsonObject c : restore ? syncState(u) : u.syncModels.values()) {
            if (restore || (c.get("rev").getAsLong() > since && !pushed.contains(str(c, "commit_id")))) {
                JsonObject copy = c.deepCopy();
                copy.remove("rev");
                out.add(copy);
            }
        }
        if (commits.size() == 0 && out.size() == 0 && !restore) return new Res(304, null, null);
        JsonObject o = new JsonObject();
        o.addProperty("next_page", 0);
        o.addProperty("total_pages", 0);
        o.addProperty("last_commit_id", out.size() == 0 ? null : str(out.get(out.size() - 1).getAsJsonObject(), "commit_id"));
        o.addProperty("last_synced", u.syncRevision);
        o.addProperty("restore_from_local", replaced);
        o.addProperty("restore", restore);
        o.add("commits", out);
        return syncAnswer(o, raw);
    }

    /** The user's live models (tombstones left out). */
    private static List<JsonObject> syncState(User u) {
        List<JsonObject> live = new ArrayList<>();
        for (JsonObject c : u.syncModels.values()) if (!str(c, "commit_type").equals("DELETE")) live.add(c);
        return live;
    }

    /** Encoded (Deflate + CLHaze "cloud_sync", salt in header CL-SYNC-Time) unless the app sent header raw: 1. */
    private Res syncAnswer(JsonObject body, boolean raw) {
        return raw ? json(200, body) : encoded(200, body, SYNC_KEY, "CL-SYNC-Time");
    }

    private Res signUp(Map<String, String> form) {
        String email = form.getOrDefault("user[email]", "").trim();
        String name = form.getOrDefault("user[username]", "").trim();
        String pwd = form.getOrDefault("user[password]", "");
        List<String> errors = new ArrayList<>();
        if (!EMAIL.matcher(email).matches()) errors.add("Email is invalid.");
        else if (userByLogin(email) != null) errors.add("Email has already been taken.");
        if (!USERNAME.matcher(name).matches()) errors.add("Username must be 3 to 30 letters, digits, '_' or '.', not starting with a digit.");
        else if (userByLogin(name) != null) errors.add("Username has already been taken.");
        if (pwd.length() < 6) errors.add("Password is too short (minimum is 6 characters).");
        else if (!pwd.equals(form.get("user[confirm_password]"))) errors.add("Password confirmation doesn't match Password.");
        if (!errors.isEmpty()) {
            return json(422, error(errors.toArray(new String[0])));
        }
        User u = addUser(name, email, pwd);
        return signedIn(u, form);
    }

    private Res signedIn(User u, Map<String, String> form) {
        String token = UUID.randomUUID().toString().replace("-", "");
        authTokens.put(token, u);
        String device = form.get("device[device_uuid]");
        if (device != null && !u.devices.contains(device)) u.devices.add(device);
        JsonObject o = success();
        o.addProperty("auth_token", token);
        o.add("user", userJson(u, null));
        return json(200, o);
    }

    private Res updateUser(User u, Req req, Map<String, String> form) {
        String type = req.header("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Map<String, byte[]> parts = multipart(req.body, type);
            if (parts.isEmpty()) return json(422, error("No image was sent."));
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                try {
                    if (ImageIO.read(new ByteArrayInputStream(part.getValue())) == null) {
                        return json(422, error("The image can't be read."));
                    }
                } catch (IOException e) {
                    return json(422, error("The image can't be read."));
                }
                if (part.getKey().equals("user[avatar]")) u.avatar = part.getValue();
                else if (part.getKey().equals("user[cover]")) u.cover = part.getValue();
                else return json(422, error("Unknown field " + part.getKey() + "."));
            }
            u.imageVersion++;
        } else {
            String nick = form.get("user[nickname]");
            String bio = form.get("user[info[bio]]");
            String location = form.get("user[info[location]]");
            if (nick != null && (nick.trim().isEmpty() || nick.length() > 30)) {
                return json(422, error("Nickname must be 1 to 30 characters."));
            }
            if (bio != null && bio.length() > 200) return json(422, error("Bio is too long (maximum is 200 characters)."));
            if (location != null && location.length() > 60) return json(422, error("Location is too long (maximum is 60 characters)."));
            if (nick != null) u.nickname = nick.trim();
            if (bio != null) u.bio = bio;
            if (location != null) u.location = location;
        }
        JsonObject o = success();
        o.add("user", userJson(u, req));
        return json(200, o);
    }

    private User addUser(String username, String email, String password) {
        User u = new User();
        u.id = users.size() + 1;
        u.username = username;
        u.email = email;
        u.password = password;
        u.nickname = username;
        users.add(u);
        for (JsonElement w : data.getAsJsonArray("inbox")) {
            JsonObject msg = new JsonObject();
            msg.addProperty("token", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            msg.addProperty("title", str(w.getAsJsonObject(), "title"));
            msg.addProperty("summary", str(w.getAsJsonObject(), "summary"));
            msg.addProperty("url", "http://service.example/m/inbox/" + msg.get("token").getAsString());
            msg.addProperty("published_at", System.currentTimeMillis() / 1000);
            msg.addProperty("read", false);
            msg.addProperty("user_nickname", "Watch Team");
            msg.addProperty("user_username", "watch_team");
            msg.addProperty("user_avatar_url", "http://service.example/avatar/watch_team.png");
            u.inbox.add(msg);
        }
        return u;
    }

    private JsonObject userJson(User u, Req req) {
        String host = req == null ? "http://service.example" : "http://" + req.host;
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("email", u.email);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar != null ? host + "/uploads/" + u.id + "/avatar.png?v=" + u.imageVersion
                : host + "/avatar/" + u.username + ".png");
        o.addProperty("cover", u.cover != null ? host + "/uploads/" + u.id + "/cover.png?v=" + u.imageVersion
                : CDN + "/img/1001/landscape.jpg");
        JsonObject info = new JsonObject();
        info.addProperty("bio", u.bio);
        info.addProperty("location", u.location);
        o.add("info", info);
        return o;
    }

    private User userByLogin(String login) {
        if (login == null) return null;
        for (User u : users) {
            if (u.username.equalsIgnoreCase(login.trim()) || u.email.equalsIgnoreCase(login.trim())) return u;
        }
        return null;
    }

    private User userById(int id) {
        return id >= 1 && id <= users.size() ? users.get(id - 1) : null;
    }

    private static JsonObject message(User u, String token) {
        for (JsonObject msg : u.inbox) {
            if (msg.get("token").getAsString().equals(token)) return msg;
        }
        return null;
    }

    private static String token(Req req) {
        String t = req.header("IC-Auth-Token");
        return t == null || t.isEmpty() ? req.query.get("auth_token") : t;
    }

    private static String cookie(Req req, String name) {
        String all = req.header("Cookie");
        if (all == null) return null;
        for (String c : all.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    // ------------------------------------------------------------------ fav.example: favourites (CLHaze)

    private Res fav(Req req) {
        boolean raw = "1".equals(req.query.get("raw"));
        String token = req.header("IC-Auth-Token");
        User u = token == null || token.isEmpty() ? null : authTokens.get(token);   // counts need no user; the rest 401
        if (req.path.equals("/api/v2/iwac/entries") && "POST".equals(req.method)) {
            JsonObject body = favBody(req);
            if (body == null || !body.has("reses")) return favAnswer(422, error("reses is missing"), raw);
            List<String> tokens = new ArrayList<>();
            for (String t : body.get("reses").getAsString().split(",")) {
                if (!t.trim().isEmpty()) tokens.add(t.trim());
            }
            return favAnswer(200, favModel(tokens, u), raw);
        }
        if (req.path.equals("/api/v2/iwac/favorites") && "PUT".equals(req.method)) {
            if (u == null) return favAnswer(401, error("You need to sign in first."), raw);
            JsonObject body = favBody(req);
            if (body == null || !body.has("favorites")) return favAnswer(422, error("favorites is missing"), raw);
            List<String> touched = new ArrayList<>();
            for (Map.Entry<String, JsonElement> f : body.getAsJsonObject("favorites").entrySet()) {
                JsonObject change = f.getValue().getAsJsonObject();
                if (change.has("fav") && "1".equals(change.get("fav").getAsString())) {
                    u.favs.remove(f.getKey());
                    u.favs.put(f.getKey(), System.currentTimeMillis());
                } else if (change.has("_delete") && "1".equals(change.get("_delete").getAsString())) {
                    u.favs.remove(f.getKey());
                } else {
                    return favAnswer(422, error("fav or _delete is needed for " + f.getKey()), raw);
                }
                touched.add(f.getKey());
            }
            return favAnswer(200, favModel(touched, u), raw);
        }
        if (req.path.equals("/api/v2/iwac/favorites") && isGet(req)) {
            if (u == null) return favAnswer(401, error("You need to sign in first."), raw);
            String include = req.query.get("include_types");
            String exclude = req.query.get("exclude_types");
            List<String> mine = new ArrayList<>(u.favs.keySet());
            List<String> tokens = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) {   // newest first
                String[] parts = mine.get(i).split("\\+");
                String type = parts.length == 3 ? parts[1] : "";
                if ((include == null || include.equals(type)) && (exclude == null || !exclude.equals(type))) {
                    tokens.add(mine.get(i));
                }
            }
            return favAnswer(200, favModel(tokens, u), raw);
        }
        return notFound();
    }

    /** The request JSON: CLHaze-decoded (salt = IC-Post-At) when IC-Post-Z is 1, else plain. */
    private JsonObject favBody(Req req) {
        String text = decodeBody(req, FAV_KEY);
        try {
            JsonElement e = text == null ? null : new JsonParser().parse(text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject favModel(List<String> tokens, User u) {
        JsonObject entriesJson = new JsonObject();
        for (String t : tokens) {
            int count = 0;
            for (User other : users) if (other.favs.containsKey(t)) count++;
            JsonObject info = new JsonObject();
            info.addProperty("favs_count_str", String.valueOf(count));
            info.addProperty("faved", u != null && u.favs.containsKey(t));
            entriesJson.add(t, info);
        }
        JsonObject o = success();
        o.add("entries", entriesJson);
        return o;
    }

    /** Encoded (Deflate + CLHaze "icty", salt in header icty-time) unless the app asked for raw=1. */
    private Res favAnswer(int code, JsonObject body, boolean raw) {
        if (raw) return json(code, body);
        return encoded(code, body, FAV_KEY, "icty-time");
    }

    private Res encoded(int code, JsonObject body, String key, String saltHeader) {
        int salt = (int) (System.currentTimeMillis() / 1000);
        byte[] bytes = CLHaze.encode(key, CLHaze.Deflate(gson.toJson(body).getBytes(StandardCharsets.UTF_8)),
                String.valueOf(salt));
        Res res = new Res(code, "application/json", bytes);
        res.headers.put(saltHeader, String.valueOf(salt));
        return res;
    }

    private static String decodeBody(Req req, String key) {
        byte[] bytes = req.body;
        if (bytes.length == 0) return null;
        if ("1".equals(req.header("IC-Post-Z"))) {
            String at = req.header("IC-Post-At");
            if (at == null) return null;
            bytes = CLHaze.decode(key, bytes, CLHaze.getApiSalt(Integer.parseInt(at.trim())));
            try {
                bytes = CLHaze.Inflate(bytes);
            } catch (Exception notDeflated) {
                // sent encoded but not deflated: the decoded bytes are the text
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ analytics ping

    private Res analytics(Req req) {
        if (!req.path.equals("/api/app_sessions/ping") || !"POST".equals(req.method)) return notFound();
        boolean encodedRequest = "1".equals(req.header("IC-Post-Z"));
        JsonObject body = null;
        try {
            JsonElement e = new JsonParser().parse(decodeBody(req, ANALYTICS_KEY));
            body = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ignored) {
        }
        JsonObject answer = new JsonObject();
        if (body == null || !body.has("events") || !body.has("sessions") || !body.has("timestamp")) {
            answer.addProperty("ok", 0);
            return json(400, answer);
        }
        int rejected = 0;
        List<String> sessionIds = new ArrayList<>();
        for (String kind : new String[]{"sessions", "events"}) {
            for (JsonElement item : body.getAsJsonArray(kind)) {
                boolean valid = item.isJsonObject() && item.getAsJsonObject().has("session_id")
                        && (kind.equals("sessions") || (item.getAsJsonObject().has("event_id")
                        && sessionIds.contains(str(item.getAsJsonObject(), "session_id"))));
                if (valid && kind.equals("sessions")) sessionIds.add(str(item.getAsJsonObject(), "session_id"));
                if (valid) {
                    record(kind.substring(0, kind.length() - 1), gson.toJson(item));
                } else {
                    rejected++;
                }
            }
        }
        answer.addProperty("ok", rejected == 0 ? 1 : 0);
        int code = rejected == 0 ? 200 : 422;
        return encodedRequest ? encoded(code, answer, ANALYTICS_KEY, "Cl-Time") : json(code, answer);
    }

    // ------------------------------------------------------------------ app.example: app-level server

    private Res app(Req req) {
        String path = req.path;
        if (path.equals("/update") && isGet(req)) {
            JsonObject updates = data.getAsJsonObject("update");
            String bundle = req.query.getOrDefault("bundle_id", "com.calvotro.watch");
            JsonObject info = updates.getAsJsonObject(bundle);
            if (info == null) return json(404, error("No update info for " + bundle + "."));
            return json(200, info);
        }
        if (path.equals("/honored") && isGet(req)) {
            JsonObject honored = data.getAsJsonObject("honored").deepCopy();
            String bundle = req.query.get("bundle_id");
            if (bundle != null) {   // an app is not promoted to itself
                List<Integer> drop = new ArrayList<>();
                JsonArray apps = new JsonArray();
                for (JsonElement a : honored.getAsJsonArray("apps")) {
                    if (bundle.equals(str(a.getAsJsonObject(), "schemes"))) drop.add(a.getAsJsonObject().get("hnd_id").getAsInt());
                    else apps.add(a);
                }
                honored.add("apps", apps);
                for (JsonElement g : honored.getAsJsonArray("grids")) {
                    JsonArray ids = new JsonArray();
                    for (JsonElement id : g.getAsJsonObject().getAsJsonArray("apps")) {
                        if (!drop.contains(id.getAsInt())) ids.add(id);
                    }
                    g.getAsJsonObject().add("apps", ids);
                }
            }
            return json(200, honored);
        }
        if (path.equals("/phone_info") && "POST".equals(req.method)) {
            String text = new String(req.body, StandardCharsets.UTF_8);
            String type = req.header("Content-Type");
            Map<String, String> info = type != null && type.contains("json") ? null : parseForm(text);
            if (text.trim().isEmpty() || (info != null && info.isEmpty())) return json(422, error("No phone info was sent."));
            record("phone_info", info == null ? text : gson.toJson(info));
            return json(200, success());
        }
        if ((path.equals("/privacy") || path.equals("/agreement")) && isGet(req)) {
            JsonArray lines = data.getAsJsonObject("pages").getAsJsonArray(path.substring(1));
            StringBuilder body = new StringBuilder();
            for (int i = 2; i < lines.size(); i++) body.append("<p>").append(esc(lines.get(i).getAsString())).append("</p>");
            return html(lines.get(0).getAsString(), lines.get(1).getAsString(), body.toString());
        }
        Matcher img = Pattern.compile("^/img/([A-Za-z0-9_]+)\\.png$").matcher(path);
        if (img.matches() && isGet(req)) {
            boolean banner = img.group(1).startsWith("banner");
            return new Res(200, "image/png", image(banner ? 320 : 120, banner ? 160 : 120, colorOf(img.group(1)), "png"));
        }
        if (path.startsWith("/apps/") && isGet(req)) {
            for (JsonElement a : data.getAsJsonObject("honored").getAsJsonArray("apps")) {
                if (req.path.equals(str(a.getAsJsonObject(), "url").replace("http://app.example", ""))) {
                    return html(str(a.getAsJsonObject(), "name"), str(a.getAsJsonObject(), "desc"), "");
                }
            }
        }
        return notFound();
    }

    // ------------------------------------------------------------------ recorded posts

    /** What the server started here has recorded of a kind (phone_info, event, session, track), oldest first. */
    public static List<String> recorded(String kind) {
        StubServer server = current;
        if (server == null) return new ArrayList<>();
        synchronized (server) {
            return new ArrayList<>(server.recorded.getOrDefault(kind, new ArrayList<>()));
        }
    }

    private void record(String kind, String item) {
        recorded.computeIfAbsent(kind, k -> new ArrayList<>()).add(item);
        System.out.println("stubserver " + kind + ": " + item);
    }

    // ------------------------------------------------------------------ helpers

    private static boolean isGet(Req req) {
        return "GET".equals(req.method) || "HEAD".equals(req.method);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** The error body the app reads: errors[].message (call adapter) and alert.title (sign-in toast). */
    private static JsonObject error(String... messages) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        JsonArray errors = new JsonArray();
        for (String msg : messages) {
            JsonObject e = new JsonObject();
            e.addProperty("message", msg);
            errors.add(e);
        }
        o.add("errors", errors);
        JsonObject alert = new JsonObject();
        alert.addProperty("title", String.join("\n", messages));
        o.add("alert", alert);
        return o;
    }

    private Res json(int code, JsonElement body) {
        return new Res(code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Res notFound() {
        return json(404, error("Not found."));
    }

    private static Res status(int code, Res res) {
        res.code = code;
        return res;
    }

    private static Res html(String title, String lead, String bodyHtml) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1><p>" + esc(lead) + "</p>" + bodyHtml + "</body></html>";
        return new Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    /** multipart/form-data parts by field name (the name="..." of each part). */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return parts;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                int end = next - 2;   // the CRLF before the delimiter
                byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                parts.put(name.group(1), content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
