package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the servers the app calls (template/material server, app server, passport, live
 * config, upload store, stat log service): one small local HTTP server on the JDK's own
 * com.sun.net.httpserver. Templates and categories are listed from the data folder, and its
 * pages/ folder holds the web pages (path or path.html); users,
 * tokens, feeds, counters, uploads, captchas and SMS codes live in the state folder
 * (state.json, uploads/, logs/, sms.log).
 *
 * Start: java -cp target/classes stubserver.LocalApiServer [port] [dataDir] [stateDir]
 * (defaults 8080, stubs/stubserver/data, target/stubserver-state), then run the app with
 * -Dapp.server=http://127.0.0.1:PORT/ (see app.net.ServerHost).
 */
public class LocalApiServer {

    static final int PAGE_SIZE_FEED = 10;

    final File dataDir;
    final File stateDir;
    final HttpServer server;
    final SecureRandom random = new SecureRandom();
    Map<String, Object> state;

    public LocalApiServer(int port, File dataDir, File stateDir) throws IOException {
        this.dataDir = dataDir;
        this.stateDir = stateDir;
        stateDir.mkdirs();
        File saved = new File(stateDir, "state.json");
        state = saved.exists() ? Json.parseObject(read(saved)) : new LinkedHashMap<String, Object>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/stubserver/data");
        File st = new File(args.length > 2 ? args[2] : "target/stubserver-state");
        LocalApiServer s = new LocalApiServer(port, data, st);
        s.start();
        System.out.println("LocalApiServer on http://127.0.0.1:" + s.port() + "/ data=" + data + " state=" + st);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- request plumbing

    static class Req {
        HttpExchange ex;
        String path;
        String base;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> fileNames = new LinkedHashMap<>();
        byte[] body = new byte[0];

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        String cookie(String name) {
            String c = header("Cookie");
            if (c == null) {
                return null;
            }
            for (String part : c.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    return decode(part.substring(eq + 1).trim());
                }
            }
            return null;
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.ex = ex;
            String raw = ex.getRequestURI().getRawPath();
            r.path = decode(raw.startsWith("/") ? raw.substring(1) : raw);
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            parseParams(ex.getRequestURI().getRawQuery(), r.query);
            r.body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(r.body, StandardCharsets.UTF_8), r.form);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(r, type);
            }
            if (r.path.startsWith("files/")) {
                serveFile(ex, r.path.substring("files/".length()));
                return;
            }
            File page = new File(dataDir, "pages/" + r.path + (r.path.endsWith(".html") ? "" : ".html"));
            if (!r.path.contains("..") && page.isFile()) {
                send(ex, 200, "text/html; charset=utf-8", readBytes(page));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route(r);
                save();
            }
            if (answer == null) {
                send(ex, 404, "text/plain", ("no endpoint " + r.path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    Object route(Req r) throws IOException {
        if (clockOff(r)) {
            return perr(-997, "clock out of step: fetch the config again");
        }
        switch (r.path) {
            // template / material server
            case "category/list": return categories(r);
            case "material/list": return materials(r);
            case "material/idlist": return materialsById(r);
            case "video/list": return recommendVideos(r);
            case "index/soc": return socLevel(r);
            case "config/cloud": return Json.parseObject(read(new File(dataDir, "cloud_config.json")));
            case "material/titles": return filmTitles(r);
            // app server
            case "user/oauth/facebook/login": return socialLogin(r, "facebook");
            case "user/oauth/google/login": return socialLogin(r, "google");
            case "user/guest/login": return "GET".equals(r.ex.getRequestMethod()) ? guestToken(r) : guestLogin(r);
            case "user/oauth/refreshToken": return refreshToken(r);
            case "user/profile/detail": return profileDetail(r);
            case "user/profile/save": return profileSave(r);
            case "user/profile/saveEmail": return saveEmail(r);
            case "v1/upload/photo": return photos(r);
            case "app/feed/find": return feeds(r, null);
            case "app/user/feed": return feeds(r, r.param("uid"));
            case "app/feed/publish": return publish(r);
            case "app/feed/incrShare": return count(r, "share_num");
            case "app/feed/incrDownload": return count(r, "download_num");
            case "user/token/aliyun": return stsToken(r);
            case "user/assets/token/video": return uploadToken(r, "video", true);
            case "user/assets/token/avatar": return uploadToken(r, "avatar", true);
            case "user/token/feedback": return uploadToken(r, "feedback", false);
            case "log/token/imlog": return uploadToken(r, "log", false);
            case "upload": return upload(r);
            // passport and its user hosts
            case "api.php": return passport(r);
            case "user/profile/getUserInfo": return passportUserInfo(r);
            case "user/profile/setUserInfo": return passportSetUserInfo(r);
            case "user/profile/uploadavatar": return passportAvatar(r);
            case "push/apush/updateToken": return pushToken(r);
            case "sms/gateway": return smsGateway(r);
            // live config
            case "live/index/getconfig": return liveConfig(r);
            default:
                if (r.path.startsWith("log/")) {
                    return putLogs(r);
                }
                return null;
        }
    }

    // ---------------------------------------------------------------- templates

    /** Category folders are data/templates/ID_Title_Words. */
    List<File> categoryDirs() {
        List<File> dirs = new ArrayList<>();
        File[] all = new File(dataDir, "templates").listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isDirectory() && f.getName().contains("_")) {
                    dirs.add(f);
                }
            }
        }
        Collections.sort(dirs, (a, b) -> Long.compare(num(idOf(a.getName())), num(idOf(b.getName()))));
        return dirs;
    }

    static String idOf(String dirName) {
        return dirName.substring(0, dirName.indexOf('_'));
    }

    Object categories(Req r) {
        List<Object> list = new ArrayList<>();
        for (File dir : categoryDirs()) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", idOf(dir.getName()));
            c.put("title", dir.getName().substring(dir.getName().indexOf('_') + 1).replace('_', ' '));
            List<Map<String, Object>> items = templatesIn(dir, r.base);
            c.put("thumb", items.isEmpty() ? "" : items.get(0).get("thumb"));
            c.put("flag", String.valueOf(items.size()));
            list.add(c);
        }
        return list;
    }

    List<Map<String, Object>> templatesIn(File dir, String base) {
        List<Map<String, Object>> list = new ArrayList<>();
        File[] zips = dir.listFiles((d, n) -> n.endsWith(".zip"));
        if (zips == null) {
            return list;
        }
        for (File zip : zips) {
            list.add(template(dir, zip, base));
        }
        Collections.sort(list, (a, b) -> Long.compare(((Number) a.get("id")).longValue(), ((Number) b.get("id")).longValue()));
        return list;
    }

    /** One TemplateData item, read from the zip's project.json and the files beside the zip. */
    Map<String, Object> template(File dir, File zip, String base) {
        Map<String, Object> project = new LinkedHashMap<>();
        try (ZipFile z = new ZipFile(zip)) {
            ZipEntry e = z.getEntry("project.json");
            if (e != null) {
                project = Json.parseObject(new String(readAll(z.getInputStream(e)), StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
            // a broken zip is still listed, with what its name tells
        }
        String name = zip.getName().substring(0, zip.getName().length() - 4);
        String url = base + "files/templates/" + dir.getName() + "/";
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", num(name));
        t.put("categoryid", num(idOf(dir.getName())));
        t.put("title", str(project.get("title"), name));
        t.put("listnote", str(project.get("listnote"), ""));
        t.put("detailnote", str(project.get("detailnote"), ""));
        t.put("width", project.containsKey("width") ? project.get("width") : 720L);
        t.put("height", project.containsKey("height") ? project.get("height") : 1280L);
        long duration = 0;
        Object playlist = project.get("playlist");
        if (playlist instanceof List) {
            for (Object o : (List<?>) playlist) {
                if (o instanceof Map && ((Map<?, ?>) o).get("duration") instanceof Number) {
                    duration += ((Number) ((Map<?, ?>) o).get("duration")).longValue();
                }
            }
        }
        t.put("duration", duration / 1000);
        t.put("durationformat", String.format(Locale.US, "%02d:%02d", duration / 60000, duration / 1000 % 60));
        t.put("templatetype", project.containsKey("templatetype") ? project.get("templatetype") : 1L);
        boolean hasThumb = new File(dir, name + ".png").exists();
        t.put("thumb", hasThumb ? url + name + ".png" : "");
        t.put("image", hasThumb ? url + name + ".png" : "");
        t.put("cover", hasThumb ? url + name + ".png" : "");
        t.put("video", new File(dir, name + ".mp4").exists() ? url + name + ".mp4" : "");
        t.put("file", url + zip.getName());
        t.put("filemd5", md5(readBytes(zip)));
        return t;
    }

    Object materials(Req r) {
        String category = r.param("category");
        List<Map<String, Object>> all = new ArrayList<>();
        for (File dir : categoryDirs()) {
            if (idOf(dir.getName()).equals(category)) {
                all = templatesIn(dir, r.base);
            }
        }
        return page(all, r, 30);
    }

    /** The page the request asks for (page from 1, size items), of all. */
    static List<Object> page(List<?> all, Req r, long defaultSize) {
        int page = (int) Math.max(1, num(r.param("page"), 1));
        int size = (int) Math.max(1, num(r.param("size"), defaultSize));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The recommend feed (Fragment_Recommend): every template as a video row that links to it, page by page. */
    Object recommendVideos(Req r) {
        List<Object> all = new ArrayList<>();
        for (File dir : categoryDirs()) {
            for (Map<String, Object> t : templatesIn(dir, r.base)) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("id", t.get("id"));
                v.put("name", t.get("title"));
                v.put("thumb", t.get("thumb"));
                v.put("url", t.get("video"));
                v.put("width", t.get("width"));
                v.put("height", t.get("height"));
                v.put("duration", t.get("durationformat"));
                v.put("clickparam", Collections.singletonMap("templateId", String.valueOf(t.get("id"))));
                // nothing here counts plays, likes or comments yet
                v.put("pnum", 0L);
                v.put("pnumformat", "0");
                v.put("like", 0L);
                v.put("comment", "0");
                all.add(v);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page(all, r, 10));
        data.put("banner", Collections.singletonMap("list", new ArrayList<Object>()));
        return data;
    }

    Object materialsById(Req r) {
        List<Object> list = new ArrayList<>();
        String ids = r.param("id");
        if (ids == null) {
            return list;
        }
        for (String id : ids.split(",")) {
            Map<String, Object> t = findTemplate(id.trim(), r.base);
            if (t != null) {
                list.add(t);
            }
        }
        return list;
    }

    Map<String, Object> findTemplate(String id, String base) {
        for (File dir : categoryDirs()) {
            File zip = new File(dir, id + ".zip");
            if (zip.exists()) {
                return template(dir, zip, base);
            }
        }
        return null;
    }

    /** The film titles listed in data/titles/titles.json; each zip's MD5 when the folder holds it. */
    Object filmTitles(Req r) throws IOException {
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>) Json.parse(read(new File(dataDir, "titles/titles.json")));
        for (Object o : list) {
            @SuppressWarnings("unchecked")
            Map<String, Object> t = (Map<String, Object>) o;
            File zip = new File(dataDir, "titles/" + t.get("file"));
            t.put("md5", zip.isFile() ? md5(readBytes(zip)) : "");
            t.put("file", r.base + "files/titles/" + t.get("file"));
            t.put("thumb", r.base + "files/titles/" + t.get("thumb"));
        }
        return list;
    }

    /** data/soc.properties: a soc name part (lower case) = level,profile,cbr,outlevel; "default" for the rest. */
    Object socLevel(Req r) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(dataDir, "soc.properties"))) {
            p.load(in);
        }
        String soc = String.valueOf(r.param("soc")).toLowerCase(Locale.US);
        String match = p.getProperty("default", "2,1,1,1");
        for (String key : p.stringPropertyNames()) {
            if (!key.equals("default") && soc.contains(key)) {
                match = p.getProperty(key);
            }
        }
        String[] v = match.split(",");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("model", r.param("model"));
        m.put("level", num(v[0].trim()));
        m.put("profile", num(v[1].trim()));
        m.put("cbr", num(v[2].trim()));
        m.put("outlevel", num(v[3].trim()));
        m.put("weakness", new ArrayList<Object>());
        return m;
    }

    // ---------------------------------------------------------------- app server accounts

    Map<String, Object> map(String key) {
        @SuppressWarnings("unchecked")
        Map<String, Object> m = (Map<String, Object>) state.get(key);
        if (m == null) {
            m = new LinkedHashMap<>();
            state.put(key, m);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    List<Object> list(String key) {
        List<Object> l = (List<Object>) state.get(key);
        if (l == null) {
            l = new ArrayList<>();
            state.put(key, l);
        }
        return l;
    }

    synchronized long nextId(String kind) {
        Map<String, Object> seq = map("seq");
        long n = num(String.valueOf(seq.get(kind)), 1000) + 1;
        seq.put(kind, n);
        return n;
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("timestamp", System.currentTimeMillis() / 1000);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> notLoggedIn() {
        return result(10001, "login required", null);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> user(String uid) {
        return uid == null ? null : (Map<String, Object>) map("users").get(uid);
    }

    /** The app server's caller: the auth token sent in the mvAuth header. */
    Map<String, Object> caller(Req r) {
        String token = r.header("mvAuth");
        if (token == null || token.isEmpty()) {
            return null;
        }
        return user((String) map("tokens").get(token));
    }

    Map<String, Object> createUser(String login, String name, String email, String avatar) {
        String uid = String.valueOf(nextId("user"));
        String now = now();
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", uid);
        u.put("gender", 0L);
        u.put("name", name == null ? "user" + uid : name);
        u.put("age", "");
        u.put("birthday", "");
        u.put("email", email == null ? "" : email);
        u.put("avatar", avatar == null ? "" : avatar);
        u.put("sign", "");
        u.put("created_at", now);
        u.put("updated_at", now);
        // 0 = a signed-in user, 1 = a guest (the app's User.STATUS_USER / STATUS_GUEST)
        u.put("status", login.startsWith("guest:") ? 1L : 0L);
        map("users").put(uid, u);
        map("logins").put(login, uid);
        return u;
    }

    Map<String, Object> loginInfo(Map<String, Object> user, boolean first) {
        String token = newToken();
        map("tokens").put(token, user.get("uid"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("auth_token", token);
        info.put("first_login", first);
        info.put("user", publicUser(user));
        return info;
    }

    static Map<String, Object> publicUser(Map<String, Object> u) {
        Map<String, Object> p = new LinkedHashMap<>(u);
        p.remove("photos");
        return p;
    }

    /** Facebook / Google: the sign-in stand-in's account id and token in the JSON body. */
    Object socialLogin(Req r, String provider) {
        Map<String, Object> body = Json.parseObject(new String(r.body, StandardCharsets.UTF_8));
        String id = str(body.get("userId"), "");
        String token = str(body.get("token"), "");
        if (id.isEmpty() || token.isEmpty()) {
            return result(10003, provider + " sign-in missing", null);
        }
        String login = provider + ":" + id;
        Map<String, Object> u = user((String) map("logins").get(login));
        boolean first = u == null;
        if (first) {
            u = createUser(login, str(body.get("name"), null), str(body.get("email"), null), str(body.get("avatar"), null));
        }
        return result(0, "", loginInfo(u, first));
    }

    Object guestToken(Req r) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("token", newToken());
        g.put("salt", newToken().substring(0, 12));
        g.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        Map<String, Object> pending = new LinkedHashMap<>(g);
        map("guestTokens").put((String) g.get("token"), pending);
        return result(0, "", g);
    }

    /** sig = md5("m2=..&nonce_str=..&token=..&ts=.." + salt), the values URL-encoded; each guest token answers once. */
    @SuppressWarnings("unchecked")
    Object guestLogin(Req r) {
        String token = r.header("token");
        Map<String, Object> pending = token == null ? null : (Map<String, Object>) map("guestTokens").remove(token);
        if (pending == null) {
            return result(10003, "guest token unknown", null);
        }
        String m2 = str(r.param("m2"), "");
        String ts = str(r.param("ts"), "");
        String nonce = str(r.param("nonce_str"), "");
        String plain = "m2=" + encode(m2) + "&nonce_str=" + encode(nonce) + "&token=" + encode(token) + "&ts=" + encode(ts);
        if (m2.isEmpty() || !ts.equals(pending.get("ts"))
                || !md5((plain + pending.get("salt")).getBytes(StandardCharsets.UTF_8)).equals(r.param("sig"))) {
            return result(10003, "guest signature wrong", null);
        }
        String login = "guest:" + m2;
        Map<String, Object> u = user((String) map("logins").get(login));
        boolean first = u == null;
        if (first) {
            u = createUser(login, null, null, null);
        }
        return result(0, "", loginInfo(u, first));
    }

    Object refreshToken(Req r) {
        String old = r.param("auth_token");
        Object uid = old == null ? null : map("tokens").remove(old);
        if (uid == null) {
            return notLoggedIn();
        }
        return result(0, "", loginInfo(user((String) uid), false));
    }

    Object profileDetail(Req r) {
        String uid = r.param("uid");
        Map<String, Object> u = uid == null || uid.isEmpty() ? caller(r) : user(uid);
        if (u == null) {
            return result(10004, "user not found", null);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user", publicUser(u));
        return result(0, "", info);
    }

    static final String[] PROFILE_FIELDS = {"name", "gender", "age", "birthday", "email", "avatar", "sign"};

    Object profileSave(Req r) {
        Map<String, Object> u = caller(r);
        if (u == null) {
            return notLoggedIn();
        }
        Map<String, Object> body = Json.parseObject(new String(r.body, StandardCharsets.UTF_8));
        if (body.get("user") instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> fields = (Map<String, Object>) body.get("user");
            body = fields;
        }
        for (String f : PROFILE_FIELDS) {
            if (body.get(f) != null) {
                u.put(f, f.equals("gender") ? (Object) num(String.valueOf(body.get(f))) : body.get(f));
            }
        }
        u.put("updated_at", now());
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("auth_token", r.header("mvAuth"));
        info.put("first_login", false);
        info.put("user", publicUser(u));
        return result(0, "", info);
    }

    Object saveEmail(Req r) {
        Map<String, Object> u = caller(r);
        if (u == null) {
            return notLoggedIn();
        }
        String email = r.param("email");
        if (email == null || !email.contains("@")) {
            return result(10003, "email invalid", null);
        }
        u.put("email", email);
        u.put("password_md5", md5(str(r.param("password"), "").getBytes(StandardCharsets.UTF_8)));
        return result(0, "", null);
    }

    /** GET: a user's photos; POST: the caller's photos replaced by the JSON list in "photos". */
    Object photos(Req r) {
        if ("GET".equals(r.ex.getRequestMethod())) {
            Map<String, Object> u = user(r.param("uid"));
            if (u == null) {
                return result(10004, "user not found", null);
            }
            return result(0, "", u.containsKey("photos") ? u.get("photos") : new ArrayList<Object>());
        }
        Map<String, Object> u = caller(r);
        if (u == null) {
            return notLoggedIn();
        }
        Object photos = Json.parse(str(r.param("photos"), "[]"));
        u.put("photos", photos instanceof List ? photos : new ArrayList<Object>());
        return result(0, "", null);
    }

    // ---------------------------------------------------------------- feeds

    /**
     * Newest first, PAGE_SIZE_FEED a page. A user's works: offset is the feed_id of the last item
     * already shown and a refresh starts from the top. The find feed puts new items in front on a
     * refresh, so its offset is "newest_oldest" (the shown list's ends): a refresh brings what was
     * published after the newest, load more what comes before the oldest.
     */
    @SuppressWarnings("unchecked")
    Object feeds(Req r, String authorUid) {
        boolean refresh = "1".equals(r.param("is_refresh"));
        String[] ends = str(r.param("offset"), "").split("_");
        long newest = authorUid == null && ends.length == 2 ? num(ends[0]) : 0;
        boolean newer = refresh && newest > 0;
        long oldest = refresh ? Long.MAX_VALUE : num(ends[ends.length - 1], Long.MAX_VALUE);
        List<Object> page = new ArrayList<>();
        List<Object> all = list("feeds");
        for (int k = all.size() - 1; k >= 0 && page.size() < PAGE_SIZE_FEED; k--) {
            Map<String, Object> f = (Map<String, Object>) all.get(newer ? all.size() - 1 - k : k);
            long id = num(String.valueOf(f.get("feed_id")));
            if (newer ? id <= newest : id >= oldest) {
                continue;
            }
            if (authorUid != null && !authorUid.equals(f.get("author_uid"))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>(f);
            item.remove("author_uid");
            Map<String, Object> author = user((String) f.get("author_uid"));
            item.put("author", author == null ? null : publicUser(author));
            page.add(newer ? 0 : page.size(), item);
        }
        String offset = str(r.param("offset"), "");
        if (!page.isEmpty()) {
            String first = String.valueOf(((Map<String, Object>) page.get(0)).get("feed_id"));
            String last = String.valueOf(((Map<String, Object>) page.get(page.size() - 1)).get("feed_id"));
            if (authorUid != null) {
                offset = last;
            } else if (newer) {
                offset = first + "_" + ends[1];
            } else {
                offset = (newest > 0 ? ends[0] : first) + "_" + last;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("offset", offset);
        data.put("feeds", page);
        return result(0, "", data);
    }

    Object publish(Req r) {
        Map<String, Object> u = caller(r);
        if (u == null) {
            return notLoggedIn();
        }
        String src = r.param("src");
        if (src == null || src.isEmpty()) {
            return result(10003, "video missing", null);
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("feed_id", String.valueOf(nextId("feed")));
        f.put("author_uid", u.get("uid"));
        f.put("content_type", str(r.param("content_type"), "video"));
        f.put("title", str(r.param("title"), ""));
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("src", src);
        video.put("width", str(r.param("width"), "0"));
        video.put("height", str(r.param("height"), "0"));
        video.put("cover", str(r.param("cover"), ""));
        video.put("size", str(r.param("size"), "0"));
        video.put("duration", str(r.param("duration"), "0"));
        f.put("video", video);
        Map<String, Object> counter = new LinkedHashMap<>();
        for (String c : new String[]{"like_num", "download_num", "share_num", "comment_num"}) {
            counter.put(c, "0");
        }
        f.put("counter", counter);
        Map<String, Object> material = findTemplate(str(r.param("materialid"), ""), r.base);
        if (material != null) {
            f.put("material", material);
        }
        list("feeds").add(f);
        return result(0, "", null);
    }

    @SuppressWarnings("unchecked")
    Object count(Req r, String counterName) {
        String id = r.param("feed_id");
        for (Object o : list("feeds")) {
            Map<String, Object> f = (Map<String, Object>) o;
            if (String.valueOf(f.get("feed_id")).equals(id)) {
                Map<String, Object> counter = (Map<String, Object>) f.get("counter");
                counter.put(counterName, String.valueOf(num(String.valueOf(counter.get(counterName))) + 1));
                return result(0, "", null);
            }
        }
        return result(10005, "feed not found", null);
    }

    // ---------------------------------------------------------------- uploads and logs

    Object uploadToken(Req r, String kind, boolean needsLogin) {
        Map<String, Object> u = caller(r);
        if (needsLogin && u == null) {
            return notLoggedIn();
        }
        String token = newToken();
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("kind", kind);
        t.put("uid", u == null ? "" : u.get("uid"));
        map("uploadTokens").put(token, t);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", token);
        d.put("upload_url", r.base + "upload");
        d.put("domain", r.base + "files/uploads/");
        d.put("key", kind + "/" + nextId("upload"));
        return result(0, "", d);
    }

    /** Multipart form: token (from an upload-token call), optional key, file. */
    Object upload(Req r) throws IOException {
        String token = r.param("token");
        if (token == null || !map("uploadTokens").containsKey(token)) {
            return result(10001, "upload token invalid", null);
        }
        byte[] file = r.files.get("file");
        if (file == null) {
            return result(10003, "file missing", null);
        }
        String hash = md5(file);
        String name = r.fileNames.get("file");
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String key = r.param("key");
        if (key == null || key.isEmpty() || key.contains("..")) {
            key = hash + ext;
        } else if (!key.substring(key.lastIndexOf('/') + 1).contains(".")) {
            key = key + ext;
        }
        File target = new File(stateDir, "uploads/" + key);
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(file);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("key", key);
        m.put("hash", hash);
        m.put("url", r.base + "files/uploads/" + key);
        return m;
    }

    /** Cloud-log credentials; the endpoint is this server's log/ path, which checks the SecurityToken. */
    Object stsToken(Req r) {
        String security = newToken();
        long expires = System.currentTimeMillis() + 3600_000L;
        map("stsTokens").put(security, expires);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> cred = new LinkedHashMap<>();
        cred.put("AccessKeyId", "local-" + newToken().substring(0, 8));
        cred.put("AccessKeySecret", newToken());
        cred.put("Expiration", f.format(new Date(expires)));
        cred.put("SecurityToken", security);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("endpoint", r.base + "log/");
        d.put("logproject", "app");
        d.put("logstore", "stat");
        d.put("credentials", cred);
        d.put("server_timestamp", System.currentTimeMillis() / 1000);
        return result(0, "", d);
    }

    /** POST log/...: body lines appended to logs/<rest of path>.log when the security token is live. */
    Object putLogs(Req r) throws IOException {
        String token = r.header("x-acs-security-token");
        if (token == null) {
            token = r.param("SecurityToken");
        }
        Object expires = token == null ? null : map("stsTokens").get(token);
        if (!(expires instanceof Number) || ((Number) expires).longValue() < System.currentTimeMillis()) {
            return result(10001, "log token invalid", null);
        }
        String name = r.path.substring(4).replaceAll("[^A-Za-z0-9_-]", "_");
        File log = new File(stateDir, "logs/" + name + ".log");
        log.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(log, true)) {
            out.write(r.body);
            out.write('\n');
        }
        return result(0, "", null);
    }

    // ---------------------------------------------------------------- passport

    /**
     * api.php?parad=BASE64(params)&from=..: the params (method=..&..&sig=..) of the signed
     * passport URL, carried in Base64 (URL-safe or standard); plain query params are read as well.
     */
    @SuppressWarnings("unchecked")
    Object passport(Req r) {
        Map<String, String> p = new LinkedHashMap<>(r.query);
        p.putAll(r.form);
        String parad = p.get("parad");
        if (parad != null) {
            try {
                String b64 = parad.trim().replace(' ', '+').replace('+', '-').replace('/', '_').replace("=", "");
                parseParams(new String(Base64.getUrlDecoder().decode(b64), StandardCharsets.UTF_8), p);
            } catch (IllegalArgumentException e) {
                return perr(1001, "parad unreadable");
            }
        }
        String method = str(p.get("method"), "");
        Map<String, Object> accounts = map("passportAccounts");
        switch (method) {
            case "UserIntf.getCaptcha": {
                String sc = newToken();
                String code = String.format("%04d", random.nextInt(10000));
                map("captchas").put(sc, code);
                Map<String, Object> m = perr(0, "");
                m.put("sc", sc);
                m.put("captcha", Base64.getEncoder().encodeToString(Captcha.png(code)));
                return m;
            }
            case "CommonAccount.sendSmsCode":
            case "CommonAccount.sendSmsCodeNew": {
                if (!captchaOk(p)) {
                    return perr(5011, "captcha wrong");
                }
                String account = str(p.get("account"), "");
                if (!account.matches("\\d{6,15}")) {
                    return perr(1003, "phone number invalid");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                map("smsCodes").put(account + "|" + str(p.get("condition"), ""), code);
                appendSms(account, code);
                Map<String, Object> m = perr(0, "");
                m.put("vt", newToken().substring(0, 8));
                return m;
            }
            case "CommonAccount.register": {
                String account = str(p.get("account"), "");
                if (!smsOk(account, "2", p.get("smscode"))) {
                    return perr(1004, "sms code wrong");
                }
                if (accounts.containsKey(account)) {
                    return perr(1005, "account exists");
                }
                String pwd = str(p.get("password"), "");
                if (pwd.length() < 6) {
                    return perr(1006, "password too short");
                }
                return passportLogin(r, newPassportAccount(account,
                        passwordHash(account, pwd)));
            }
            case "UserIntf.login": {
                // After a wrong password the account's next login needs the image captcha (5010
                // without one, 5011 for a wrong one).
                String account = str(p.get("username"), "");
                if (!captchaOk(p)) {
                    return perr(5011, "captcha wrong");
                }
                if (str(p.get("sc"), "").isEmpty() && map("captchaNeeded").containsKey(account)) {
                    return perr(5010, "captcha required");
                }
                Map<String, Object> a = (Map<String, Object>) accounts.get(account);
                if (p.containsKey("smscode")) {
                    // SMS quick login (condition "0" code): an unknown number is registered.
                    if (!smsOk(account, "0", p.get("smscode"))) {
                        return perr(1004, "sms code wrong");
                    }
                    if (a == null) {
                        a = newPassportAccount(account, "");
                    }
                    return passportLogin(r, a);
                }
                String pwd = str(p.get("password"), "");
                if (a == null || !a.get("pwd").equals(passwordHash(account, pwd))) {
                    map("captchaNeeded").put(account, true);
                    return perr(220, "account or password wrong");
                }
                map("captchaNeeded").remove(account);
                return passportLogin(r, a);
            }
            case "CommonAccount.findAccountPwd": {
                String account = str(p.get("account"), "");
                Map<String, Object> a = (Map<String, Object>) accounts.get(account);
                if (a == null) {
                    return perr(1007, "account not found");
                }
                if (!smsOk(account, "1", p.get("smscode"))) {
                    return perr(1004, "sms code wrong");
                }
                String pwd = str(p.get("newpwd"), "");
                if (pwd.length() < 6) {
                    return perr(1006, "password too short");
                }
                a.put("pwd", passwordHash(account, pwd));
                return perr(0, "");
            }
            case "CommonAccount.checkMobileSmsReg": {
                // The answer for the SMS the device sent with randCode: "data" errno 1020302 while it
                // has not reached the gateway; then 0 (account made for the sender's number) or 1037
                // (the number has an account), with a one-time token for mobileLoginByToken.
                Map<String, Object> d = new LinkedHashMap<>();
                String randCode = str(p.get("randCode"), "");
                Object mobile = randCode.isEmpty() ? null : map("smsRegs").remove(randCode);
                d.put("randcode", randCode);
                d.put("mobile", mobile == null ? "" : mobile);
                if (mobile == null) {
                    d.put("errno", 1020302);
                    d.put("isregsucc", "no");
                } else {
                    boolean known = accounts.containsKey(mobile);
                    if (!known) {
                        newPassportAccount((String) mobile, "");
                    }
                    String token = newToken();
                    map("smsTokens").put(token, mobile);
                    d.put("errno", known ? 1037 : 0);
                    d.put("isregsucc", known ? "no" : "yes");
                    d.put("tmptoken", token);
                }
                Map<String, Object> m = perr(0, "");
                m.put("data", d);
                return m;
            }
            case "CommonAccount.mobileLoginByToken": {
                String account = str(p.get("account"), "");
                Object owner = map("smsTokens").remove(str(p.get("token"), ""));
                if (!account.equals(owner) || !accounts.containsKey(account)) {
                    return perr(1010, "token invalid");
                }
                return passportLogin(r, (Map<String, Object>) accounts.get(account));
            }
            case "CommonAccount.getUserInfo": {
                Map<String, Object> a = passportCaller(r, p);
                return a == null ? perr(1008, "not logged in") : passportLogin(r, a);
            }
            default:
                return perr(1000, "method unknown: " + method);
        }
    }

    static String passwordHash(String account, String pwd) {
        return md5((account + ":" + pwd).getBytes(StandardCharsets.UTF_8));
    }

    /** pwd: the stored password hash, "" for an account made by SMS (no password login until one is set). */
    Map<String, Object> newPassportAccount(String account, String pwd) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("qid", String.valueOf(nextId("qid")));
        a.put("username", account);
        a.put("nickname", "");
        a.put("head_pic", "");
        a.put("pwd", pwd);
        map("passportAccounts").put(account, a);
        return a;
    }

    static Map<String, Object> perr(int errno, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errno", errno);
        m.put("errmsg", msg);
        return m;
    }

    /** sc/uc: the captcha token and the code the user typed; each captcha answers once. */
    boolean captchaOk(Map<String, String> p) {
        String sc = p.get("sc");
        if (sc == null || sc.isEmpty()) {
            return true;
        }
        Object code = map("captchas").remove(sc);
        return code != null && code.equals(p.get("uc"));
    }

    boolean smsOk(String account, String condition, String code) {
        String key = account + "|" + condition;
        Object expected = map("smsCodes").get(key);
        if (expected != null && expected.equals(code)) {
            map("smsCodes").remove(key);
            return true;
        }
        return false;
    }

    /** The SMS gateway stand-in: codes are written to sms.log in the state folder. */
    void appendSms(String account, String code) {
        try (OutputStream out = new FileOutputStream(new File(stateDir, "sms.log"), true)) {
            out.write((now() + " " + account + " " + code + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The SMS gateway number's inbox: from (the sender's number) and text
     * "auto|md5(account)##randCode##from-app##..."; the sender is kept under randCode for
     * checkMobileSmsReg.
     */
    Object smsGateway(Req r) {
        String from = str(r.param("from"), "");
        String[] parts = str(r.param("text"), "").split("##");
        if (!from.matches("\\d{6,15}") || parts.length < 3 || parts[1].isEmpty()) {
            return perr(1003, "message unreadable");
        }
        map("smsRegs").put(parts[1], from);
        return perr(0, "");
    }

    /** Login answer; the session also comes back as cookies Q and T, which later calls present. */
    Map<String, Object> passportLogin(Req r, Map<String, Object> a) {
        String t = newToken();
        r.ex.getResponseHeaders().add("Set-Cookie", "Q=" + encode("u=" + a.get("qid")) + "; Path=/");
        r.ex.getResponseHeaders().add("Set-Cookie", "T=" + t + "; Path=/");
        map("passportSessions").put(t, a.get("username"));
        Map<String, Object> userJson = new LinkedHashMap<>();
        userJson.put("qid", a.get("qid"));
        userJson.put("username", a.get("username"));
        userJson.put("nickname", a.get("nickname"));
        userJson.put("head_pic", a.get("head_pic"));
        userJson.put("loginemail", "");
        userJson.put("q", "u=" + a.get("qid"));
        userJson.put("t", t);
        Map<String, Object> m = perr(0, "");
        m.put("user", userJson);
        return m;
    }

    /** Passport session: cookie T, or a "T"/"token" param. */
    @SuppressWarnings("unchecked")
    Map<String, Object> passportCaller(Req r, Map<String, String> p) {
        String t = r.cookie("T");
        if (t == null) {
            t = p != null && p.get("T") != null ? p.get("T") : r.param("T");
        }
        Object account = t == null ? null : map("passportSessions").get(t);
        return account == null ? null : (Map<String, Object>) map("passportAccounts").get(account);
    }

    Map<String, Object> passportOk(Object data) {
        Map<String, Object> m = perr(0, "");
        m.put("code", 0);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    Object passportUserInfo(Req r) {
        Map<String, Object> a = passportCaller(r, null);
        if (a == null) {
            return perr(1008, "not logged in");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("qid", a.get("qid"));
        d.put("username", a.get("username"));
        d.put("nickname", a.get("nickname"));
        d.put("head_pic", a.get("head_pic"));
        d.put("is_new_user", str(a.get("nickname"), "").isEmpty() ? 1 : 0);
        return passportOk(d);
    }

    Object passportSetUserInfo(Req r) {
        Map<String, Object> a = passportCaller(r, null);
        if (a == null) {
            return perr(1008, "not logged in");
        }
        Map<String, Object> body = Json.parseObject(new String(r.body, StandardCharsets.UTF_8).trim().startsWith("{")
                ? new String(r.body, StandardCharsets.UTF_8) : "{}");
        String nick = str(r.param("nickname"), str(body.get("nickname"), ""));
        if (nick.isEmpty()) {
            return perr(1009, "nickname empty");
        }
        a.put("nickname", nick);
        return passportOk(null);
    }

    Object passportAvatar(Req r) throws IOException {
        Map<String, Object> a = passportCaller(r, null);
        if (a == null) {
            return perr(1008, "not logged in");
        }
        byte[] img = r.files.isEmpty() ? r.body : r.files.values().iterator().next();
        if (img.length == 0) {
            return perr(1003, "image missing");
        }
        String key = "avatar/" + md5(img) + ".png";
        File target = new File(stateDir, "uploads/" + key);
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(img);
        }
        a.put("head_pic", r.base + "files/uploads/" + key);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("head_pic", a.get("head_pic"));
        return passportOk(d);
    }

    Object pushToken(Req r) {
        Map<String, Object> a = passportCaller(r, null);
        String token = r.param("token");
        if (token == null) {
            token = str(Json.parseObject(new String(r.body, StandardCharsets.UTF_8).trim().startsWith("{")
                    ? new String(r.body, StandardCharsets.UTF_8) : "{}").get("token"), "");
        }
        if (token.isEmpty()) {
            return perr(1003, "token missing");
        }
        map("pushTokens").put(token, a == null ? "" : a.get("qid"));
        return passportOk(null);
    }

    /**
     * data/live_config.json is the "data" of the live config answer, with this server's clock as its "time"; an
     * update whose url names a file of the data folder (files/...) is offered with that file's address and MD5.
     */
    Object liveConfig(Req r) throws IOException {
        Map<String, Object> m = perr(0, "");
        Map<String, Object> data = Json.parseObject(read(new File(dataDir, "live_config.json")));
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        @SuppressWarnings("unchecked")
        Map<String, Object> update = (Map<String, Object>) data.get("andriod_update");
        String url = update == null ? "" : str(update.get("url"), "");
        File apk = new File(dataDir, url.replaceFirst("^files/", ""));
        if (url.startsWith("files/") && apk.isFile()) {
            update.put("url", r.base + url);
            update.put("md5", md5(readBytes(apk)));
        }
        m.put("data", data);
        return m;
    }

    /** A signed request (ApiSigner) whose timestamp is more than 5 minutes off this server's clock. */
    static boolean clockOff(Req r) {
        String time = r.param("timestamp");
        return r.param("signature") != null && time != null
                && Math.abs(num(time) - System.currentTimeMillis() / 1000) > 300;
    }

    // ---------------------------------------------------------------- files, parsing, helpers

    void serveFile(HttpExchange ex, String rel) throws IOException {
        File f = rel.startsWith("uploads/") ? new File(stateDir, rel) : new File(dataDir, rel);
        if (rel.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = rel.endsWith(".png") ? "image/png" : rel.endsWith(".zip") ? "application/zip"
                : rel.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, readBytes(f));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(decode(pair), "");
            } else {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    static void parseMultipart(Req r, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, data);
                    r.fileNames.put(name, fileName);
                } else {
                    r.form.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    static String headerValue(String headers, String key) {
        String k = " " + key + "=\"";
        int i = headers.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = headers.indexOf(k);
        }
        if (i < 0) {
            return null;
        }
        int s = i + k.length();
        return headers.substring(s, headers.indexOf('"', s));
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    void save() throws IOException {
        try (OutputStream out = new FileOutputStream(new File(stateDir, "state.json"))) {
            out.write(Json.write(state).getBytes(StandardCharsets.UTF_8));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String str(Object o, String dflt) {
        return o == null ? dflt : String.valueOf(o);
    }

    static long num(String s) {
        return num(s, 0);
    }

    static long num(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] readBytes(File f) {
        try (InputStream in = new FileInputStream(f)) {
            return readAll(in);
        } catch (IOException e) {
            return new byte[0];
        }
    }

    static String read(File f) {
        return new String(readBytes(f), StandardCharsets.UTF_8);
    }
}
