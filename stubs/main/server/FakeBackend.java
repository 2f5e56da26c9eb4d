// Stand-in for the backend server behind com.obnovio.sdk.net.Urls: users, records, asks and doctor replies, in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves every path the screens build from Urls (with Control.testHost as the host) on 127.0.0.1.
 * Users, hospitals and seeded records come from stubs/main/server/data.json (read from the working
 * directory); records made by uploads live in memory. Replies the app decrypts (isOnlineService,
 * doctorReply) are AES/CBC/PKCS5Padding + Base64 with the app's key and iv placeholders.
 */
public class FakeBackend implements HttpHandler {
    public static final String DATA_FILE = "stubs/main/server/data.json";
    static final String SERVICE_TEXT = "如有疑问请拨打客服电话4000000000";
    static final Gson OUT = new Gson();
    /** Reads the data file including the fields that OUT leaves out of the list (transient). */
    static final Gson IN = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
    static final Pattern RECORD_PATHS = Pattern.compile("/(zd_upload_ds|zd_ask_ds|deljiance/.+|adviceWarningIsRead/"
            + "|isOpenAiHospital|advice/(adviceInfoDetail|doctorReply|askDoctor)|app/advice/askDoctor/check"
            + "|user/askdoctor/.+|advice_ai_judgment)");
    static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    public static class User {
        public String userId, jiuzhenNum, phone, yuchanqi, imgUrl, userName, deviceCode, archiveNo;
        public String age, yunzhou, height, weight, headpic, hospitalId, inside, linkMobile;
    }

    public static class Hospital {
        public String id;
        /** isOpenAiHospital's state: 0 = doctors answer, else the AI judges. */
        public int ai;
        public boolean canAsk;
    }

    public static class Reply {
        public String doctorName, doctorPic, reply, replyTime;
    }

    /** A cloud record; the non-transient fields are the list row the app reads. */
    public static class Record {
        public int jianceId, status = 1, warning;
        public String inside, jianceshichang, jiancetime, yunzhou, hospitalid, mood, intentions, picUrl = "";
        /** data = the uploaded curve JSON [{y,t,a,o}...]; taiyin = path of the stored WAV. */
        public transient String userId, data, question, risk, taiyin;
        public transient Reply reply;
    }

    static class Data {
        List<User> users = new ArrayList<>();
        List<Hospital> hospitals = new ArrayList<>();
        List<Record> records = new ArrayList<>();
        boolean online;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Hospital> hospitals = new HashMap<>();
    public final Map<Integer, Record> records = new LinkedHashMap<>();
    /** Whether the doctor service is online (isOnlineService). */
    public volatile boolean online;
    private int nextId = 1;
    private HttpServer http;
    private Path soundDir;

    public static FakeBackend start(int port) throws IOException {
        FakeBackend b = new FakeBackend();
        Data d;
        try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), UTF_8)) {
            d = IN.fromJson(r, Data.class);
        }
        for (User u : d.users) b.users.put(u.userId, u);
        for (Hospital h : d.hospitals) b.hospitals.put(h.id, h);
        for (Record rec : d.records) b.add(rec);
        b.online = d.online;
        b.soundDir = Files.createTempDirectory("taiyin");
        b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.http.createContext("/", b);
        b.http.start();
        return b;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Record record(int jianceId) {
        return records.get(jianceId);
    }

    /** A doctor answers a record: stores the reply and sets status 3. */
    public synchronized void reply(int jianceId, String doctorName, String text) {
        Reply r = new Reply();
        r.doctorName = doctorName;
        r.doctorPic = "";
        r.reply = text;
        r.replyTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        Record rec = records.get(jianceId);
        rec.reply = r;
        rec.status = 3;
    }

    private void add(Record rec) {
        if (rec.jianceId == 0) rec.jianceId = nextId;
        nextId = Math.max(nextId, rec.jianceId + 1);
        records.put(rec.jianceId, rec);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) multipart(body, type, p, files);
            else parse(new String(body, ISO_8859_1), p);
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            boolean hospital = path.startsWith("/hospital/");
            String r = path.replaceFirst("^/hospital", "").replaceFirst("^/BabyheartServer(/wtxApi)?", "");
            String tail = r.substring(r.lastIndexOf('/') + 1);
            Object out = route(r, tail, hospital, p, files);
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String json = OUT.toJson(out);
            if (r.equals("/shop/service/isOnlineService") || r.equals("/advice/doctorReply")) json = encrypt(json);
            byte[] bytes = json.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Object route(String r, String tail, boolean hospital, Map<String, String> p, Map<String, byte[]> files)
            throws IOException {
        if (r.equals("/") && "gettime".equals(p.get("ac"))) {
            return res(1, "成功", "time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        if (r.equals("/api/zy/user/getUserByJiuzhenNum")) {
            User u = null;
            for (User x : users.values()) if (x.jiuzhenNum.equals(p.get("jiuzhenNum"))) u = x;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", u != null ? 0 : 1);
            m.put("message", u != null ? "成功" : "未找到该就诊号的用户");
            m.put("data", u);
            return m;
        }
        if (r.startsWith("/user/getUserInfo")) {
            User u = users.get(r.equals("/user/getUserInfo") ? p.get("userId") : tail);
            return u == null ? res(0, "用户不存在") : res(1, "成功", "data", u);
        }
        if (r.equals("/shop/service/isOnlineService")) {
            return online ? res(1, "医生在线") : res(0, "医生不在线");
        }
        if (r.startsWith("/service/getInside/")) {
            User u = users.get(tail);
            if (u == null) return res(0, "用户不存在");
            u.inside = p.get("inside");
            return res(1, "成功");
        }
        if (r.startsWith("/user/getLinkMobile/")) {
            User u = users.get(tail);
            if (u == null) return res(0, "用户不存在");
            return res(1, "成功", "data", u.linkMobile != null ? u.linkMobile : u.phone);
        }
        if (r.equals("/advice/uploadAdviceData")) return upload(p, hospital);
        if (r.equals("/advice/adviceInfoList")) return list(p);
        if (r.equals("/v2/user/can_ask")) {
            Hospital h = hospitals.get(p.get("hospitalId"));
            return h != null && h.canAsk ? res(1, "可以问医") : res(0, "该医院暂未开通问医服务");
        }
        Record rec = records.get(toInt(firstOf(p, "jianceId", "jianceid", "adviceId", "advice_id", tail)));
        if (r.equals("/advice/uploadTaiyin")) {
            if (rec == null || !files.containsKey("taiyin")) return res(0, "记录不存在");
            Path f = soundDir.resolve(rec.jianceId + ".wav");
            Files.write(f, files.get("taiyin"));
            rec.taiyin = f.toString();
            return res(1, "上传成功");
        }
        if (!RECORD_PATHS.matcher(r).matches()) return null;
        if (rec == null) return res(0, "记录不存在");
        if (r.equals("/zd_upload_ds") || r.equals("/zd_ask_ds")) return res(1, "成功");
        if (r.startsWith("/deljiance/")) {
            if (!r.equals("/deljiance/" + rec.userId + "/" + tail)) return res(0, "记录不存在");
            records.remove(rec.jianceId);
            return res(1, "删除成功");
        }
        if (r.equals("/adviceWarningIsRead/")) {
            rec.warning = 0;
            return res(1, "成功");
        }
        if (r.equals("/isOpenAiHospital")) {
            String id = p.get("hospitalId");
            Hospital h = hospitals.get("0".equals(id) || id == null ? rec.hospitalid : id);
            Map<String, Object> state = new HashMap<>();
            state.put("state", h != null ? h.ai : 0);
            return res(1, "成功", "data", state);
        }
        if (r.equals("/advice/adviceInfoDetail")) {
            JsonObject d = OUT.toJsonTree(rec).getAsJsonObject();
            d.addProperty("question", rec.question);
            d.addProperty("data", rec.data);
            return res(1, "成功", "data", d);
        }
        if (r.equals("/advice/doctorReply")) {
            return rec.reply != null ? res(1, "成功", "data", rec.reply) : res(0, "医生暂未回复");
        }
        if (r.equals("/app/advice/askDoctor/check")) {
            if (rec.status != 1) return res(0, "该记录已提交问医，是否继续？");
            if (toInt(rec.jianceshichang) < 1200000) return res(0, "监护不足20分钟，是否继续问医？");
            return res(1, "可以问医");
        }
        // The rest are the asks: /user/askdoctor/{id}, /advice/askDoctor and /advice_ai_judgment.
        if (rec.status != 1) return res(r.startsWith("/user/") ? 0 : -2, "该记录已提交问医");
        rec.status = 2;
        rec.question = p.get("question");
        rec.risk = p.get("risk");
        rec.intentions = given(p.get("intentions"), rec.intentions);
        rec.mood = given(p.get("mood"), rec.mood);
        User u = users.get(rec.userId);
        if (u != null) u.linkMobile = given(p.get("linkManMobile"), u.linkMobile);
        if (r.startsWith("/user/")) return res(1, "问医成功，请等待医生回复");
        return res(1, "提交成功", "data", judge(rec, u, r.equals("/advice_ai_judgment")));
    }

    /** Creates a record from the monitor upload; "data" is gzip bytes carried as ISO-8859-1 chars. */
    private Object upload(Map<String, String> p, boolean hospital) {
        User u = users.get(p.get("userId"));
        Map<String, Object> m = new LinkedHashMap<>();
        String json = null;
        try {
            byte[] gz = p.getOrDefault("data", "").getBytes(ISO_8859_1);
            json = new String(new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes(), UTF_8);
            JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            json = null;
        }
        if (u == null || json == null) {
            m.put("status", 0);
            m.put("message", u == null ? "用户不存在" : "监护数据格式错误");
            return m;
        }
        Record rec = new Record();
        rec.userId = u.userId;
        rec.data = json;
        rec.intentions = p.get("intentions");
        rec.jianceshichang = p.get("jianceshichang");
        rec.jiancetime = p.get("jiancetime");
        rec.mood = p.get("mood");
        rec.yunzhou = p.get("yunzhou");
        rec.hospitalid = u.hospitalId;
        rec.inside = hospital ? "1" : "0";
        int[] fhr = fhr(json);
        rec.warning = fhr[1] < 110 || fhr[1] > 160 ? 1 : 0;
        add(rec);
        m.put("status", 1);
        m.put("id", String.valueOf(rec.jianceId));
        m.put("message", "上传成功");
        return m;
    }

    /** The user's records, newest first, one page; a page past the end has no data. */
    private Object list(Map<String, String> p) {
        String userId = p.get("userId");
        if (!users.containsKey(userId)) return res(0, "用户不存在");
        List<Record> mine = new ArrayList<>();
        for (Record rec : records.values()) if (userId.equals(rec.userId)) mine.add(rec);
        mine.sort(Comparator.comparing((Record x) -> String.valueOf(x.jiancetime))
                .thenComparingInt(x -> x.jianceId).reversed());
        int size = Math.max(1, toInt(p.getOrDefault("pageSize", "10")));
        int index = Math.max(1, toInt(p.getOrDefault("pageIndex", "1")));
        int from = Math.min(mine.size(), (index - 1) * size);
        List<Record> page = mine.subList(from, Math.min(mine.size(), from + size));
        return res(1, "成功", "data", page.isEmpty() && index > 1 ? null : new ArrayList<>(page));
    }

    /** The result of an ask or an AI judgment: rating 0-10 = share of FHR in 110-160, value = baseline. */
    private Map<String, Object> judge(Record rec, User u, boolean ai) {
        int[] fhr = fhr(rec.data);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("state", 0);
        d.put("code", 200);
        d.put("name", u != null ? u.userName : "");
        d.put("rating", fhr[0]);
        d.put("value", String.valueOf(fhr[1]));
        d.put("message", SERVICE_TEXT);
        d.put("description", ai ? "AI判读：胎心基线" + fhr[1] + "次/分" : "已提交给医生，请耐心等待回复");
        return d;
    }

    /** {rating 0-10, mean FHR} over the non-zero "y" values of a curve JSON. */
    static int[] fhr(String json) {
        int n = 0, sum = 0, normal = 0;
        if (json != null) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                JsonElement y = e.getAsJsonObject().get("y");
                int v = y == null ? 0 : y.getAsInt();
                if (v <= 0) continue;
                n++;
                sum += v;
                if (v >= 110 && v <= 160) normal++;
            }
        }
        return n == 0 ? new int[]{0, 0} : new int[]{Math.round(10f * normal / n), sum / n};
    }

    static Map<String, Object> res(int status, String msg, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("message", msg);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String given(String value, String old) {
        return value == null || value.isEmpty() ? old : value;
    }

    static String firstOf(Map<String, String> p, String... keys) {
        for (int i = 0; i < keys.length - 1; i++) if (p.get(keys[i]) != null) return p.get(keys[i]);
        return keys[keys.length - 1];
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** Form or query text (name=value&...), percent-decoded as UTF-8. */
    static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data: file parts as bytes, text parts as UTF-8. */
    static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = "--" + type.replaceFirst(".*boundary=", "").split(";")[0].replace("\"", "");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(m.group(1), value);
            else p.put(m.group(1), new String(value, UTF_8));
        }
    }

    /** AES/CBC/PKCS5Padding, key and iv = the placeholders' UTF-8 bytes zero-padded to 16, Base64. */
    static String encrypt(String s) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_AES_KEY".getBytes(UTF_8), 16), "AES"),
                new IvParameterSpec(Arrays.copyOf("YOUR_AES_IV".getBytes(UTF_8), 16)));
        return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(UTF_8)));
    }

    /** java server.FakeBackend PORT — serves until killed. */
    public static void main(String[] args) throws IOException {
        FakeBackend b = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in on http://127.0.0.1:" + b.port());
    }
}
