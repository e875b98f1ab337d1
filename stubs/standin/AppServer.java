// Stand-in of the app's server: a small HTTP server on 127.0.0.1 that answers the paths of
// lorravan.com.edugame.speed.Config.URLConnect (accounts, SMS codes, profile, scores, records, feedback,
// membership plans and orders, uploads, crash reports) and serves the teaching material kept in stubs/standin/data.
// State lives in memory only. Every answer is the envelope {"code","msg","data"}; code 1000 = unknown token.
// HTTP/1.1 is served from a plain ServerSocket: the JDK's com.sun.net.httpserver answers 400 to a request line
// that starts with "//", which is how every URL of the app arrives (BASE_URL ends with "/", paths start with "/").
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {

    /** JVM-wide mark of the running stand-in (its base URL): class loaders share System properties, not statics. */
    public static final String STARTED = "edugame.standin";
    /** Read by URLConnect.BASE_URL when it loads. */
    public static final String BASE_URL = "edugame.base_url";
    /** Version of the teaching material; the app sends back the one it stored as "resource". */
    static final int RESOURCE_ID = 1;
    static final String[] PHASES = {"begins", "midterm", "final"};
    /** Paths that serve one signed-in user (found by the uid/token headers). */
    static final Set<String> USER_PATHS = new HashSet<>(Arrays.asList("/api/user/data", "/api/user/get_infos",
            "/api/user/get_name_info", "/api/user/set_infos", "/api/user/book_auth", "/api/user/set_records",
            "/api/user/get_records", "/api/users/location", "/api/user/profile", "/api/user/suggests",
            "/api/logout", "/api/users/member", "/api/pay/member"));

    /** Starts the stand-in once per JVM, sets edugame.base_url, and returns the base URL ("http://127.0.0.1:PORT/"). */
    public static String start() {
        synchronized (System.getProperties()) {
            String url = System.getProperty(STARTED);
            if (url != null) {
                return url;
            }
            try {
                ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
                AppServer server = new AppServer(url);
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-server");
                    t.setDaemon(true);
                    return t;
                });
                pool.execute(() -> {
                    while (true) {
                        try {
                            Socket s = socket.accept();
                            pool.execute(() -> server.serve(s));
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (socket.isClosed()) {
                                return;
                            }
                        }
                    }
                });
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            System.setProperty(BASE_URL, url);
            System.setProperty(STARTED, url);
            System.out.println("[standin] app server at " + url);
            return url;
        }
    }

    // ---- test-only calls; they go through HTTP so that any class loader reaches the one running server ----

    /** The last SMS code the stand-in issued (to any account). */
    public static String lastSmsCode() {
        return stub("sms", null);
    }

    /** The last SMS code issued to this account (the "account" parameter as the app sent it). */
    public static String lastSmsCode(String account) {
        return stub("sms", account);
    }

    /** Makes a user a member for a year; who = the account as sent at register, the phone it logged in with, or its uid. */
    public static void makeMember(String who) {
        stub("member", who);
    }

    /** The form fields of the last request the app sent to this path (e.g. "/api/user/profile", "/api/crash"), or null. */
    public static Map<String, String> lastForm(String path) {
        String form = stub("form", path);
        return form == null ? null : JSON.parseObject(form, new TypeReference<Map<String, String>>() { });
    }

    static String stub(String op, String who) {
        try {
            String url = start() + "stub/" + op + (who == null ? "" : "?who=" + URLEncoder.encode(who, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            JSONObject reply = JSON.parseObject(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8));
            if (reply.getIntValue("code") != 0) {
                throw new IllegalStateException(reply.getString("msg"));
            }
            return reply.getString("data");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- state ----

    static final class Account {
        final String account;
        final int uid;
        final String createdAt = now();
        String password;
        String phone = "";
        String token;
        String name = "";
        String photo = "";
        int gender = 2;
        int age;
        int grade;
        String isMember = "1";
        String member = "";
        final Map<Integer, JSONObject> scores = new TreeMap<>();
        final JSONArray records = new JSONArray();
        Map<String, String> location;

        Account(String account, String password, int uid, int grade) {
            this.account = account;
            this.password = password;
            this.uid = uid;
            this.grade = grade;
        }

        /** Grade level of the phase tests, as PhaseTestingFragment maps it: 23/24 -> 0, 1-2 -> 1, 3-4 -> 2, 5-7 -> 3. */
        int level() {
            return grade >= 1 && grade <= 2 ? 1 : grade >= 3 && grade <= 4 ? 2 : grade >= 5 && grade <= 7 ? 3 : 0;
        }
    }

    static final class Sms {
        final String account, type, code, accessToken;

        Sms(String account, String type, String code, String accessToken) {
            this.account = account;
            this.type = type;
            this.code = code;
            this.accessToken = accessToken;
        }
    }

    private final String base;
    private final File dataDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, Account> byUid = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>(); // codes not used yet, by account|type
    private final List<Sms> issued = new ArrayList<>();
    private final Map<String, Map<String, String>> lastForms = new HashMap<>(); // by path, for lastForm
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int scoreSeq, orderSeq;

    private AppServer(String base) {
        this.base = base;
        File dir = new File(System.getProperty("basedir", "."), "stubs/standin/data");
        this.dataDir = dir.isDirectory() ? dir : new File("stubs/standin/data");
    }

    // ---- HTTP ----

    /** One connection: requests one after another (keep-alive) until the client closes it. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            for (String line; (line = readLine(in)) != null; ) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] request = line.split(" ");
                Map<String, String> headers = new HashMap<>(); // header names in lower case
                for (String head; !(head = readLine(in)).isEmpty(); ) {
                    int colon = head.indexOf(':');
                    headers.put(head.substring(0, colon).trim().toLowerCase(), head.substring(colon + 1).trim());
                }
                byte[] body = readBody(in, headers);
                handle(request[1], headers, body, out);
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private void handle(String target, Map<String, String> headers, byte[] body, OutputStream out) throws IOException {
        try {
            int q = target.indexOf('?');
            // The app's URLs hold a doubled slash ("//api/login"): fold it.
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("^/+", "/");
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseUrlEncoded(q < 0 ? null : target.substring(q + 1), form);
            String type = headers.get("content-type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form, files);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            }
            if (path.startsWith("/res/") || path.startsWith("/files/")) {
                serveFile(out, path);
                return;
            }
            Object reply;
            synchronized (this) {
                if (!path.startsWith("/stub/")) {
                    lastForms.put(path, new HashMap<>(form));
                }
                reply = route(path, headers, form, files);
            }
            send(out, reply == null ? 404 : 200, "application/json; charset=utf-8",
                    bytes(reply == null ? msg(404, "not found") : reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(out, 500, "application/json; charset=utf-8", bytes(msg(500, String.valueOf(e))));
        }
    }

    private Object route(String path, Map<String, String> headers, Map<String, String> form, Map<String, byte[]> files) {
        if (USER_PATHS.contains(path)) {
            Account me = user(headers);
            return me == null ? msg(1000, "登录已失效，请重新登录") : userRoute(path, me, form);
        }
        String account = form.get("account");
        switch (path) {
            case "/api/version":
                return ok(obj("version", obj("update", 1, "url", ""),
                        "resource", obj("update", num(form.get("resource")) == RESOURCE_ID ? 1 : 0)));
            case "/api/resource":
                return ok(obj("id", RESOURCE_ID, "content", obj("materials", urls("materials.json"),
                        "testings", urls("testings.json"), "book", urls("books.json"),
                        "materials_speed", urls("speeds.json"), "materials_classification", urls("classifications.json"),
                        "categories", urls("categories.json"))));
            case "/api/users/sms": {
                String type = form.get("type");
                if (empty(account)) {
                    return msg(1, "手机号不能为空");
                }
                if (!"0".equals(type) && !"1".equals(type)) {
                    return msg(1, "短信类型错误");
                }
                if ("0".equals(type) && accounts.containsKey(account)) {
                    return msg(1, "该手机号已注册");
                }
                if ("1".equals(type) && !accounts.containsKey(account)) {
                    return msg(1, "该手机号未注册");
                }
                // The code is only printed to the console and kept for lastSmsCode; no text
                // message is sent.
                Sms s = new Sms(account, type, String.format("%06d", random.nextInt(1000000)), token());
                sms.put(account + "|" + type, s);
                issued.add(s);
                System.out.println("[standin] 短信 → " + account.trim() + "：【速读】您的验证码是" + s.code + "，用于"
                        + ("0".equals(type) ? "注册" : "找回密码") + "，请勿告诉他人。");
                return ok(obj("accessToken", s.accessToken));
            }
            case "/api/users/register": {
                if (empty(account) || empty(form.get("password"))) {
                    return msg(1, "手机号和密码不能为空");
                }
                if (accounts.containsKey(account)) {
                    return msg(1, "该手机号已注册");
                }
                if (!useSms(account, "0", form)) {
                    return msg(1, "短信验证码错误");
                }
                Account a = new Account(account, form.get("password"), byUid.size() + 1, num(form.get("grade")));
                accounts.put(account, a);
                byUid.put(a.uid, a);
                return msg(0, "注册成功");
            }
            case "/api/users/forget": {
                Account a = accounts.get(account);
                if (a == null) {
                    return msg(1, "该手机号未注册");
                }
                if (empty(form.get("password"))) {
                    return msg(1, "密码不能为空");
                }
                if (!useSms(account, "1", form)) {
                    return msg(1, "短信验证码错误");
                }
                a.password = form.get("password");
                return msg(0, "密码已重置");
            }
            case "/api/login": {
                Account a = accounts.get(account);
                if (a == null) {
                    return msg(1, "用户不存在");
                }
                if (!a.password.equals(form.get("password"))) {
                    return msg(1, "密码错误");
                }
                a.token = token(); // a new login ends the previous session
                if (!empty(headers.get("account"))) {
                    a.phone = headers.get("account");
                }
                return ok(obj("uid", a.uid, "token", a.token));
            }
            case "/api/affiche":
                // Public list; a caller that sends a uid must hold a live token.
                if (!empty(headers.get("uid")) && user(headers) == null) {
                    return msg(1000, "登录已失效，请重新登录");
                }
                JSONArray notices = dataArray("notices.json");
                return ok(obj("current_page", 1, "per_page", 15, "total", notices.size(), "data", notices));
            case "/api/crash":
                System.out.println("[standin] crash report received (" + String.valueOf(form.get("error")).length() + " chars)");
                return msg(0, "");
            case "/upload/qcloud_upload": {
                byte[] file = files.get("file");
                if (file == null) {
                    return msg(1, "没有上传文件");
                }
                // Uploads stay in this process's memory and are served back from /files/ by
                // serveFile.
                String name = "upload/" + (uploads.size() + 1) + ".jpg";
                uploads.put(name, file);
                return ok(obj("access_url", base + "files/" + name));
            }
            case "/stub/sms": {
                for (int i = issued.size() - 1; i >= 0; i--) {
                    if (form.get("who") == null || issued.get(i).account.equals(form.get("who"))) {
                        return ok(issued.get(i).code);
                    }
                }
                return msg(1, "no SMS issued");
            }
            case "/stub/member": {
                for (Account a : accounts.values()) {
                    String who = form.get("who");
                    if (a.account.equals(who) || a.phone.equals(who) || String.valueOf(a.uid).equals(who)) {
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.YEAR, 1);
                        a.isMember = "0";
                        a.member = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
                        return msg(0, "");
                    }
                }
                return msg(1, "no such account");
            }
            case "/stub/form":
                return ok(lastForms.containsKey(form.get("who")) ? JSON.toJSONString(lastForms.get(form.get("who"))) : null);
            default:
                return null;
        }
    }

    private Object userRoute(String path, Account me, Map<String, String> form) {
        switch (path) {
            case "/api/user/data":
                // Personal accounts (type "2") belong to no school, so "school" is absent.
                return ok(obj("student", obj("id", me.uid, "user_id", me.uid, "name", me.name, "gender", me.gender,
                        "age", me.age, "account", me.phone, "grade", me.grade, "photo", me.photo, "type", "2",
                        "is_member", me.isMember, "member", me.member, "created_at", me.createdAt)));
            case "/api/user/get_infos":
                return ok(obj("list", new JSONArray(new ArrayList<Object>(me.scores.values()))));
            case "/api/user/get_name_info": {
                JSONObject s = me.scores.get(me.level());
                return ok(s != null ? s : newScore(me, 0));
            }
            case "/api/user/set_infos": {
                JSONObject s = me.scores.get(me.level());
                boolean any = false;
                for (String p : PHASES) {
                    for (String f : new String[]{"_speed", "_comprehend", "_seconds", "_count"}) {
                        String v = form.get(p + f);
                        if (v != null) {
                            s = s != null ? s : newScore(me, ++scoreSeq);
                            s.put(p + f, f.equals("_comprehend") ? v : (Object) num(v));
                            any = true;
                        }
                    }
                }
                if (!any) {
                    return msg(1, "没有成绩数据");
                }
                s.put("updated_at", now());
                me.scores.put(me.level(), s);
                return msg(0, "成绩已保存");
            }
            case "/api/user/book_auth":
                // Ids of the books this user bought: the stand-in sells no books.
                return ok(new JSONArray());
            case "/api/user/set_records":
                if (empty(form.get("content"))) {
                    return msg(1, "记录内容为空");
                }
                me.records.add(obj("content", form.get("content"), "created_at", now()));
                return msg(0, "记录已保存");
            case "/api/user/get_records":
                return ok(me.records);
            case "/api/users/location":
                me.location = new HashMap<>(form);
                return msg(0, "");
            case "/api/user/profile":
                if (form.containsKey("old_pwd") || form.containsKey("password")) {
                    if (!me.password.equals(form.get("old_pwd"))) {
                        return msg(1, "原密码错误");
                    }
                    if (empty(form.get("password"))) {
                        return msg(1, "新密码不能为空");
                    }
                    me.password = form.get("password");
                }
                me.name = form.containsKey("name") ? form.get("name") : me.name;
                me.photo = form.containsKey("photo") ? form.get("photo") : me.photo;
                me.age = form.containsKey("age") ? num(form.get("age")) : me.age;
                me.gender = form.containsKey("gender") ? num(form.get("gender")) : me.gender;
                me.grade = form.containsKey("grade") ? num(form.get("grade")) : me.grade;
                return msg(0, "修改成功");
            case "/api/user/suggests":
                feedback.add(obj("uid", me.uid, "type", form.get("type"), "des", form.get("des"),
                        "contact", form.get("contact"), "created_at", now()));
                return msg(0, "感谢反馈");
            case "/api/logout":
                me.token = null;
                return msg(0, "已退出登录");
            case "/api/users/member":
                return ok(dataArray("plans.json"));
            case "/api/pay/member": {
                JSONObject plan = null;
                for (Object o : dataArray("plans.json")) {
                    plan = ((JSONObject) o).getString("month_num").equals(form.get("month_num")) ? (JSONObject) o : plan;
                }
                if (plan == null) {
                    return msg(1, "请选择会员套餐");
                }
                // An order only: paying happens in the pay app, and membership only ever comes from is_member.
                String no = "SD" + System.currentTimeMillis() + (++orderSeq);
                if ("1".equals(form.get("pay_type"))) {
                    return ok(obj("alipay", "out_trade_no=" + no + "&subject=" + plan.getString("member_name")
                            + "&total_amount=" + plan.getString("price") + "&seller_id=standin"));
                }
                if ("2".equals(form.get("pay_type"))) {
                    return ok(obj("alipay", obj("appid", "standin", "partnerid", "standin", "prepayid", no,
                            "noncestr", token(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                            "package", "Sign=WXPay", "sign", "standin")));
                }
                return msg(1, "不支持的支付方式");
            }
            default:
                return null;
        }
    }

    /** The user whose uid and token headers match a live session, else null. */
    private Account user(Map<String, String> headers) {
        Account a = byUid.get(num(headers.get("uid")));
        return a != null && a.token != null && a.token.equals(headers.get("token")) ? a : null;
    }

    /** True (and the code is used up) when code and accessToken match the SMS issued to this account for this type. */
    private boolean useSms(String account, String type, Map<String, String> form) {
        Sms s = sms.get(account + "|" + type);
        if (s == null || !s.code.equals(form.get("code")) || !s.accessToken.equals(form.get("accessToken"))) {
            return false;
        }
        sms.remove(account + "|" + type);
        return true;
    }

    private JSONObject newScore(Account me, int id) {
        JSONObject s = obj("id", id, "student_id", me.uid, "name", me.level());
        for (String p : PHASES) {
            s.put(p + "_speed", 0);
            s.put(p + "_comprehend", "0");
            s.put(p + "_seconds", 0);
            s.put(p + "_count", 0);
        }
        s.put("created_at", now());
        s.put("updated_at", now());
        return s;
    }

    private void serveFile(OutputStream out, String path) throws IOException {
        byte[] data = null;
        String type = "application/octet-stream";
        if (path.startsWith("/files/")) {
            synchronized (this) {
                data = uploads.get(path.substring(7));
            }
            type = "image/jpeg";
        } else if (path.matches("/res/[\\w.-]+\\.(json|txt|html)") && new File(dataDir, path.substring(5)).isFile()) {
            data = dataText(path.substring(5)).getBytes(StandardCharsets.UTF_8);
            type = (path.endsWith(".json") ? "application/json" : path.endsWith(".html") ? "text/html" : "text/plain")
                    + "; charset=utf-8";
        }
        if (data == null) {
            send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(out, 200, type, data);
        }
    }

    /** A data file's text, with ${base} replaced by this server's base URL. */
    private String dataText(String name) {
        try {
            return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8)
                    .replace("${base}", base);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file " + name, e);
        }
    }

    private JSONArray dataArray(String name) {
        return JSON.parseArray(dataText(name));
    }

    private JSONArray urls(String name) {
        return new JSONArray(new ArrayList<Object>(Arrays.asList(base + "res/" + name)));
    }

    // ---- helpers ----

    static JSONObject ok(Object data) {
        return obj("code", 0, "msg", "", "data", data);
    }

    static JSONObject msg(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static byte[] bytes(Object json) {
        return JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8);
    }

    static void send(OutputStream out, int status, String type, byte[] data) throws IOException {
        String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : "Internal Server Error";
        out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + data.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.flush();
    }

    /** A line of the request head without its CRLF; null at the end of the stream. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b == -1) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    /** The request body: Content-Length bytes, or the chunks of a chunked body. */
    static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                body.write(readN(in, n));
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
        } else if (headers.containsKey("content-length")) {
            body.write(readN(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0, r; off < n; off += r) {
            if ((r = in.read(b, off, n - off)) == -1) {
                throw new IOException("body cut short");
            }
        }
        return b;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static void parseUrlEncoded(String s, Map<String, String> form) {
        if (empty(s)) {
            return;
        }
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** multipart/form-data: parts with a filename go to files, the others to form. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so binary parts survive
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2)); // drop the part's CRLF
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), raw);
            } else {
                form.put(name.group(1), new String(raw, StandardCharsets.UTF_8));
            }
        }
    }
}
