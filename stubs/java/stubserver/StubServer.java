// Stand-in for the app's server: answers the calls of com.fennevex.http.ApiService under /face/mobile/ in
// the envelope GsonConverterFactory reads ({"success","message","returnObject"}); users and the latest
// version come from stubs/data/server.json (property stubserver.data), records are kept per user in memory.
// Start alone (port 28098): mvn -q compile exec:java -Dexec.mainClass=stubserver.StubServer
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final String ROOT = "/face/mobile/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static int lastId;
    /** When set (tests), answers login/find/version instead of the data file's version. */
    public static JsonObject version;
    private final JsonObject data;
    private static final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> records = new HashMap<>();

    private StubServer(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 28098);
        System.out.println("stub server: http://127.0.0.1:" + s.getAddress().getPort() + ROOT);
    }

    /** Serves on 127.0.0.1 (port 0: a free one, see getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        StubServer stub = new StubServer(new JsonParser().parse(Files.readString(Paths.get(
                System.getProperty("stubserver.data", "stubs/data/server.json")))).getAsJsonObject());
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext(ROOT, stub::handle);
        s.start();
        return s;
    }

    /** The last code sms/send/mobilecode made for this phone (logged, not sent), or null. */
    public static String smsCode(String phone) {
        return SMS.get(phone);
    }

    /** Forgets every accessToken given out, as when sessions expire. */
    public static void forgetTokens() {
        tokens.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonElement out;
        try {
            out = answer(ex.getRequestURI().getPath().substring(ROOT.length()), params(ex));
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("服务器错误：" + e);
        }
        byte[] b = GSON.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** Query, form and multipart fields alike. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type.startsWith("multipart/")) {
            for (String part : new String(body, ISO_8859_1).split("--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"))) {
                int i = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
                if (i > 0 && m.find() && m.start() < i)
                    p.put(m.group(1), new String(part.substring(i + 4, part.length() - 2).getBytes(ISO_8859_1), UTF_8));
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            form(new String(body, UTF_8), p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
    }

    private JsonElement answer(String path, Map<String, String> p) throws Exception {
        if (path.equals("login/toLogin")) {
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject().deepCopy();
                if (u.get("userCode").getAsString().equals(p.get("userCode")) && u.remove("password").getAsString().equals(p.get("password"))) {
                    String token = UUID.randomUUID().toString();
                    u.addProperty("accessToken", token);
                    counts(u.get("userId").getAsString()).entrySet().forEach(c -> u.add(c.getKey(), c.getValue()));
                    tokens.put(token, u);
                    return ok(u);
                }
            }
            return fail("用户名或密码错误");
        }
        if (path.equals("login/find/version")) return ok(version != null ? version : data.get("version"));
        JsonObject user = tokens.get(p.getOrDefault("accessToken", ""));
        if (user == null) return fail("accessToken无效，请重新登录");
        List<JsonObject> mine = records.computeIfAbsent(user.get("userId").getAsString(), k -> new ArrayList<>());
        switch (path) {
            case "check/token":
                return ok(user);
            case "actCount":
                return ok(counts(user.get("userId").getAsString()));
            case "sms/send/mobilecode": {
                String phone = p.getOrDefault("mobile", "");
                if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
                SMS.put(phone, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
                System.out.println("stub server: SMS code for " + phone + " is " + SMS.get(phone) + " (not sent)");
                return ok(null);
            }
            case "face/index":
                return faceIndex(p, mine, data.getAsJsonArray("arrearsOffices").contains(user.get("notaryOfficeId")));
            case "authenticationList": {
                String q = p.getOrDefault("nameOrNo", "");
                List<JsonObject> hits = new ArrayList<>();
                for (int i = mine.size() - 1; i >= 0; i--) {
                    JsonObject r = mine.get(i).deepCopy();
                    if (r.get("name").getAsString().contains(q) || r.get("identityNo").getAsString().contains(q)) {
                        for (String k : new String[]{"cardBase64", "faceBase64", "signBase64"}) r.remove(k);
                        hits.add(r);
                    }
                }
                int rows = Math.max(1, Integer.parseInt(p.getOrDefault("rows", "10")));
                int from = Math.min(hits.size(), (Math.max(1, Integer.parseInt(p.getOrDefault("page", "1"))) - 1) * rows);
                JsonObject list = new JsonObject();
                list.addProperty("total", hits.size());
                list.add("rows", GSON.toJsonTree(hits.subList(from, Math.min(hits.size(), from + rows))));
                return list;
            }
            case "authenticationResult":
            case "saveSignPhoto": {
                JsonObject r = null;
                for (JsonObject o : mine)
                    if (o.get("identityRecognitionId").getAsString().equals(p.get("identityRecognitionId"))) r = o;
                if (r == null) return fail("认证记录不存在");
                if (path.equals("authenticationResult")) return ok(r);
                if (!p.containsKey("signBase64")) return fail("签名不能为空");
                r.addProperty("signBase64", plain(p.get("signBase64")));
                return ok(null);
            }
            case "idCard/cardInfo": {
                if (!p.containsKey("idCardBase64")) return fail("身份证图片不能为空");
                JsonObject card = CardOcr.read(Base64.getMimeDecoder().decode(plain(p.get("idCardBase64"))), "1".equals(p.get("act")));
                return card == null ? fail("未能识别身份证信息") : ok(card);
            }
        }
        return fail("未知接口：" + path);
    }

    /** value1..value3: the user's records of type 1 (photo compare), 2 (real person) and 3 (bank card). */
    private JsonObject counts(String userId) {
        int[] n = new int[4];
        for (JsonObject r : records.getOrDefault(userId, List.of())) n[r.get("type").getAsInt()]++;
        JsonObject count = new JsonObject();
        for (int i = 1; i < 4; i++) count.addProperty("value" + i, String.valueOf(n[i]));
        return count;
    }

    /** type 1 photo compare, 2 real person, 3 bank card: items {content, result, degree}, the last one with identityRecognitionId;
     *  an office in arrears gets result -4 on each item and no record. */
    private JsonElement faceIndex(Map<String, String> p, List<JsonObject> mine, boolean arrears) {
        String type = p.getOrDefault("type", ""), no = p.getOrDefault("identityNo", "");
        if (!type.matches("[123]")) return fail("认证类型不正确");
        JsonArray items = new JsonArray();
        String degree = "";
        int result;
        if (type.equals("3")) {
            String code = p.getOrDefault("code", "");
            result = !code.isEmpty() && !code.equals(SMS.get(p.getOrDefault("phoneNo", ""))) ? -3
                    : BankCheck.valid(p.get("bankNo")) && IdentityDatabase.known(no) ? 1 : 2;
            items.add(item("银行卡认证", result, null));
        } else {
            double d = FaceMatcher.degree(bytes(p.get("faceBase64")), IdentityDatabase.portrait(no, bytes(p.get("cardBase64"))));
            degree = String.valueOf(Math.round(d * 100) / 100.0);
            result = d >= 0.8 ? 1 : 2;
            boolean known = IdentityDatabase.known(no);
            if (type.equals("2") && !known) result = 2;
            items.add(item(type.equals("2") ? "信息库照片VS人像正面"
                    : p.getOrDefault("documentType", "").contains("身份证") ? "身份证VS人像正面" : "人像对比", result, degree));
            if (type.equals("2")) items.add(item("身份信息核验", known ? 1 : 2, null));
        }
        if (arrears) {
            for (JsonElement i : items) i.getAsJsonObject().addProperty("result", -4);
            return ok(items);
        }
        JsonObject r = new JsonObject();
        synchronized (StubServer.class) {
            r.addProperty("identityRecognitionId", String.valueOf(++lastId));
        }
        r.addProperty("type", type);
        r.addProperty("result", result);
        r.addProperty("value1", degree);
        r.addProperty("createdDtmLoc", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        for (String k : new String[]{"name", "identityNo", "gender", "birthdate", "documentType", "phoneNo", "bankNo", "issuingOrg", "validityTerm"})
            r.addProperty(k, p.getOrDefault(k, ""));
        r.addProperty("cardBase64", plain(p.get("cardBase64")));
        r.addProperty("faceBase64", plain(p.get("faceBase64")));
        r.addProperty("signBase64", "");
        mine.add(r);
        items.get(items.size() - 1).getAsJsonObject().add("identityRecognitionId", r.get("identityRecognitionId"));
        return ok(items);
    }

    private static JsonObject item(String content, int result, String degree) {
        JsonObject o = new JsonObject();
        o.addProperty("content", content);
        o.addProperty("result", result);
        if (degree != null) o.addProperty("degree", degree);
        return o;
    }

    /** Base64 without a data-URI head. */
    private static String plain(String s) {
        return s == null ? "" : s.startsWith("data:") ? s.substring(s.indexOf(',') + 1) : s;
    }

    private static byte[] bytes(String s) {
        return s == null ? null : Base64.getMimeDecoder().decode(plain(s));
    }

    private static JsonObject ok(Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "");
        o.add("returnObject", GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.add("returnObject", null);
        return o;
    }
}
