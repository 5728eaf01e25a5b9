// The stand-in for the app's backend server, which can't be had here (own code, data from seed.json).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * Replacement of the app's backend (see utils/Service). Every reply is the app's ResponseData
 * {success, message, value}; a call that needs a log in and has no known token gets HTTP 401.
 * The licence authority part always refuses: no store is ever licensed.
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Routes that are called before log in, so need no token. */
    private static final Set<String> OPEN = Set.of("Login/Login", "api/User/GetAllPosUsers", "api/User/ResetPassword",
            "api/Store/StoreInfo", "api/Store/CheckRegnum", "api/Store/Register", "qpay");

    /** A store; its field names are the JSON keys of the app's StoreData. */
    static class Store {
        int storeid;
        String storename, regnum, ownername;
        int phonenum;
        String email, licenseprice, distcode;
        float vatpercent, citytaxpercent, isvatpayer;
        String address, dealernum, classcode, apiurl;
    }

    /** A user of a store, with its phone confirmation state. */
    static class User {
        int userID, storeid, isConfrim;
        String username, password, phone;
        // the news banner shown to this user at log in (base64 image and its text)
        String newbanner = "", newbannertext = "";
        transient String tan;
    }

    /** A tax-registry entry. */
    static class Registry {
        String regnum, name;
        int vatpayer;
    }

    /** The seed file. */
    static class Seed {
        String android;
        float smsprice;
        List<Store> stores;
        List<User> users;
        List<Registry> registry;
        JsonArray smspackages, licensetypes;
    }

    /** A recorded sale. */
    static class Sale {
        String slsnum, billid, lottery, qrdata, custemail, custphone, taxpayernum, taxpayername, imei;
        int storeid, userid, billtype;
        long amount;
        double vat;
        LocalDateTime time;
        boolean returned;
    }

    /** One request: the caller (null before log in), its token, the path segments after the route and the body. */
    static class Req {
        User user;
        String token, body;
        List<String> args;

        String arg(int i) {
            return i < args.size() ? args.get(i) : "";
        }
    }

    private final Seed seed;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final List<Sale> sales = new ArrayList<>();
    private final Map<String, Map<String, Object>> invoices = new HashMap<>();
    private final Map<String, Function<Req, Map<String, Object>>> routes = new HashMap<>();
    private HttpServer http;

    private BackendServer() {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
        routes.put("Login/Login", this::login);
        routes.put("Login/Login/Logout", q -> { sessions.remove(q.token); return ok("Системээс гарлаа", null); });
        routes.put("api/User/GetAllPosUsers", this::storeUsers);
        routes.put("api/User/ResetPassword", this::resetPassword);
        routes.put("api/Store/StoreInfo", q -> {
            Store s = first(seed.stores, x -> x.regnum.equals(q.arg(0)));
            return s == null ? fail("Энэ регистрийн дугаартай байгууллага бүртгэлгүй байна") : ok(null, s);
        });
        routes.put("api/Store/CheckRegnum", q -> {
            Registry e = first(seed.registry, x -> x.regnum.equals(q.arg(0)));
            return e == null ? fail("Регистрийн дугаар олдсонгүй")
                    : ok(null, GSON.toJson(List.of(map("STORENAME", e.name, "ISVATPAYER", e.vatpayer))));
        });
        routes.put("api/Store/CheckRegnumOnis", q -> {
            Registry e = first(seed.registry, x -> x.regnum.equals(q.arg(0)));
            return e == null ? fail("Регистрийн дугаар олдсонгүй") : ok(null, e.name);
        });
        routes.put("api/Store/Register", this::register);
        routes.put("api/License/packagelist", q -> ok(null, seed.smspackages));
        routes.put("api/License/license/master", q -> ok(null, seed.licensetypes));
        routes.put("api/License/InsertLicenseByQrCode", q -> invoice(q, "license"));
        routes.put("api/License/InsertSmsByQrCode", q -> invoice(q, "sms"));
        routes.put("qpay", q -> {
            Map<String, Object> inv = invoices.get(q.arg(0));
            return inv == null ? fail("Нэхэмжлэл олдсонгүй") : ok("Нэхэмжлэл төлөгдөөгүй байна", inv);
        });
        routes.put("api/License/LicenseMobile", q -> self(q) == null ? fail("Хэрэглэгч олдсонгүй")
                : fail("Лиценз олгох хүсэлтийг лицензийн байгууллага зөвшөөрсөнгүй"));
        routes.put("api/License/GetConfirmPhoneNum", q -> {
            User u = self(q);
            return u == null ? fail("Хэрэглэгч олдсонгүй") : ok(null, map("isConfrim", u.isConfrim, "phoneNum", toInt(u.phone)));
        });
        routes.put("api/License/SendConfirmNum", this::sendTan);
        routes.put("api/License/ApproveConfirmNum", q -> {
            User u = self(q);
            if (u == null) return fail("Хэрэглэгч олдсонгүй");
            if (u.tan == null || !u.tan.equals(q.arg(1))) return fail("Баталгаажуулах код буруу байна");
            u.isConfrim = 1;
            return ok("Утасны дугаар баталгаажлаа", null);
        });
        routes.put("api/Sales/Sales", this::sale);
        routes.put("api/Sales/DayReport", q -> report(q, s -> {
            String[] ym = q.arg(1).split("-");
            return s.time.getYear() == Integer.parseInt(ym[0]) && s.time.getMonthValue() == Integer.parseInt(ym[1])
                    ? s.time.getDayOfMonth() : null;
        }, true));
        routes.put("api/Sales/DayDetailReport", this::dayDetail);
        routes.put("api/Sales/MonthReport", q -> report(q, s ->
                s.time.getYear() == Integer.parseInt(q.arg(1).split("-")[0]) ? s.time.getMonthValue() : null, false));
        routes.put("api/Sales/YearReport", q -> report(q, s -> s.time.getYear(), false));
        routes.put("api/Returns/GetSaleInformation", q -> {
            Object s = returnable(q);
            return s instanceof Sale ? ok(null, map("billid", ((Sale) s).billid, "date", ((Sale) s).time.format(TIME),
                    "amount", ((Sale) s).amount)) : fail((String) s);
        });
        routes.put("api/Returns/ReturnSale", q -> {
            Object s = returnable(q);
            if (!(s instanceof Sale)) return fail((String) s);
            ((Sale) s).returned = true;
            ((Sale) s).imei = q.arg(2);
            return ok("Баримт " + ((Sale) s).slsnum + " амжилттай буцаагдлаа", null);
        });
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.http.createContext("/", b::serve);
        b.http.start();
        return b;
    }

    public void stop() {
        http.stop(0);
    }

    /** The port it listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The last TAN made for the user (what the SMS would have carried), or null. */
    public synchronized String tanOf(String username) {
        User u = first(seed.users, x -> x.username.equals(username));
        return u == null ? null : u.tan;
    }

    public static void main(String[] args) throws IOException {
        BackendServer b = start(Integer.getInteger("backend.port", 8089));
        System.out.println("Backend listening on http://127.0.0.1:" + b.port() + "/");
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        List<String> seg = new ArrayList<>();
        for (String s : ex.getRequestURI().getRawPath().split("/")) {
            if (!s.isEmpty()) seg.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        Req q = new Req();
        q.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        q.token = auth == null ? null : auth.replaceFirst("^Bearer ", "").trim();
        int status = 200;
        Map<String, Object> reply;
        synchronized (this) {
            String route = null;
            for (int n = seg.size(); n > 0 && route == null; n--) {
                String key = String.join("/", seg.subList(0, n));
                if (routes.containsKey(key)) {
                    route = key;
                    q.args = seg.subList(n, seg.size());
                }
            }
            Integer id = q.token == null ? null : sessions.get(q.token);
            q.user = id == null ? null : first(seed.users, x -> x.userID == id);
            if (q.user == null && (route == null || !OPEN.contains(route))) {
                status = 401;
                reply = fail("Unauthorized");
            } else if (route == null) {
                reply = fail("Ийм хүсэлт байхгүй");
            } else {
                try {
                    reply = routes.get(route).apply(q);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = fail("Хүсэлт буруу байна");
                }
            }
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- Users and stores ----

    private Map<String, Object> login(Req q) {
        JsonObject b = GSON.fromJson(q.body, JsonObject.class);
        String name = str(b, "username"), pass = str(b, "password");
        User u = first(seed.users, x -> x.username.equals(name));
        if (u == null || !u.password.equals(pass)) return fail("Нэвтрэх нэр эсвэл нууц үг буруу байна");
        String token = UUID.randomUUID().toString();
        sessions.put(token, u.userID);
        Map<String, Object> data = map("username", u.username, "token", token, "userID", u.userID,
                "leftDate", 0, "isLicensed", false, "licenceText", "Танд одоогоор лиценз үлдээгүй байна",
                "bannerImage", "", "newbanner", u.newbanner, "newbannertext", u.newbannertext,
                "android", seed.android, "updateInfoText", "Аппликейшны шинэ хувилбар гарсан тул шинэчилнэ үү",
                "smsprice", seed.smsprice, "store", storeOf(u));
        return ok(null, List.of(data));
    }

    private Map<String, Object> storeUsers(Req q) {
        User u = first(seed.users, x -> x.username.equals(q.arg(0)));
        if (u == null) return fail("Хэрэглэгч олдсонгүй");
        List<Object> list = new ArrayList<>();
        for (User x : seed.users) {
            if (x.storeid == u.storeid) list.add(map("username", x.username, "phonenum", x.phone));
        }
        return ok(null, list);
    }

    private Map<String, Object> resetPassword(Req q) {
        User u = first(seed.users, x -> x.username.equals(q.arg(0)));
        if (u == null) return fail("Хэрэглэгч олдсонгүй");
        u.password = String.format("%06d", RANDOM.nextInt(1000000));
        System.out.println("SMS to " + u.phone + ": new password of " + u.username + " is " + u.password);
        return ok("Шинэ нууц үгийг " + u.phone + " дугаарт мессежээр илгээлээ", null);
    }

    /** Registers a user (and the store when its register number has none yet); answers the login code. */
    private Map<String, Object> register(Req q) {
        Map<String, String> f = new HashMap<>();
        for (String kv : q.body.split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2) f.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), URLDecoder.decode(p[1], StandardCharsets.UTF_8));
        }
        String regno = f.getOrDefault("regno", ""), phone = f.getOrDefault("phone", ""), pass = f.getOrDefault("password", "");
        if (phone.isEmpty() || pass.isEmpty()) return fail("Утасны дугаар, нууц үгээ оруулна уу");
        Store s = first(seed.stores, x -> x.regnum.equals(regno));
        if (s == null) {
            Registry e = first(seed.registry, x -> x.regnum.equals(regno));
            if (e == null) return fail("Регистрийн дугаар олдсонгүй");
            boolean vat = "1".equals(f.get("vatpayer")) || "true".equals(f.get("vatpayer"));
            s = new Store();
            s.storeid = seed.stores.stream().mapToInt(x -> x.storeid).max().orElse(0) + 1;
            String name = f.getOrDefault("storename", "");
            s.storename = name.isEmpty() ? e.name : name;
            s.regnum = regno;
            s.phonenum = toInt(phone);
            s.licenseprice = "0";
            s.vatpercent = vat ? 10 : 0;
            s.citytaxpercent = vat ? 1 : 0;
            s.isvatpayer = vat ? 1 : 0;
            s.ownername = s.email = s.distcode = s.address = s.dealernum = s.classcode = s.apiurl = "";
            seed.stores.add(s);
        }
        final int storeid = s.storeid;
        User u = new User();
        u.userID = seed.users.stream().mapToInt(x -> x.userID).max().orElse(0) + 1;
        u.storeid = storeid;
        u.username = regno + "-" + (seed.users.stream().filter(x -> x.storeid == storeid).count() + 1);
        u.password = pass;
        u.phone = phone;
        seed.users.add(u);
        return ok("Бүртгэл амжилттай. Таны нэвтрэх код: " + u.username, u.username);
    }

    private Map<String, Object> sendTan(Req q) {
        User u = self(q);
        if (u == null) return fail("Хэрэглэгч олдсонгүй");
        if (!q.arg(1).matches("\\d{8}")) return fail("Утасны дугаар буруу байна");
        u.phone = q.arg(1);
        u.isConfrim = 0;
        u.tan = String.format("%04d", RANDOM.nextInt(10000));
        System.out.println("SMS to " + u.phone + ": confirmation code of " + u.username + " is " + u.tan);
        return ok("Баталгаажуулах кодыг " + u.phone + " дугаарт илгээлээ", null);
    }

    /** An unpaid qPay invoice for the caller's store; nothing ever marks it paid. */
    private Map<String, Object> invoice(Req q, String kind) {
        long amount = Long.parseLong(q.arg(0));
        if (amount <= 0) return fail("Дүн буруу байна");
        String id = String.valueOf(100000 + invoices.size() + 1);
        String text = "QPAY|" + id + "|" + kind + "|" + amount;
        Map<String, Object> inv = map("invoice_id", id, "qPay_QRcode", text, "qPay_QRimage", qrPng(text),
                "qPay_url", "http://127.0.0.1:" + port() + "/qpay/" + id);
        invoices.put(id, map("invoice_id", id, "kind", kind, "amount", amount, "storeid", q.user.storeid, "paid", false));
        return ok("Нэхэмжлэл үүслээ", inv);
    }

    // ---- Sales, returns and reports ----

    private Map<String, Object> sale(Req q) {
        JsonObject b = GSON.fromJson(q.body, JsonObject.class);
        Store st = storeOf(q.user);
        Sale s = new Sale();
        s.amount = b.get("amount").getAsLong();
        if (s.amount <= 0) return fail("Дүн буруу байна");
        s.billtype = b.has("billtype") ? b.get("billtype").getAsInt() : 1;
        s.slsnum = String.valueOf(sales.size() + 1);
        s.storeid = st.storeid;
        s.userid = q.user.userID;
        s.time = LocalDateTime.now().withNano(0);
        s.custemail = str(b, "custemail");
        s.custphone = str(b, "custphone");
        s.taxpayernum = str(b, "taxpayernum");
        s.taxpayername = str(b, "taxpayername");
        s.imei = str(b, "imecode");
        // VAT is included in the amount: amount * p / (100 + p), to 2 decimals.
        s.vat = Math.round(s.amount * (double) st.vatpercent / (100 + st.vatpercent) * 100) / 100.0;
        s.billid = st.regnum + s.time.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%06d", sales.size() + 1);
        if (s.billtype == 1) {
            s.lottery = "" + (char) ('A' + RANDOM.nextInt(26)) + (char) ('A' + RANDOM.nextInt(26))
                    + " " + String.format("%08d", RANDOM.nextInt(100000000));
        }
        s.qrdata = s.billid + ";" + s.amount + ";" + s.vat + ";" + s.time.format(TIME);
        sales.add(s);
        return ok("Гүйлгээ амжилттай бүртгэгдлээ", map("slsnum", s.slsnum, "regnum", st.regnum, "storename", st.storename,
                "storeaddress", st.address, "billdate", s.time.format(TIME), "billid", s.billid, "amount", s.amount,
                "vat", s.vat, "lottery", s.lottery, "qrdata", s.qrdata, "billtype", s.billtype,
                "taxpayername", s.taxpayername, "taxpayernum", s.taxpayernum));
    }

    /** The caller's sale named by the first argument when it can be returned, else the refusal text. */
    private Object returnable(Req q) {
        if (self(q, 1) == null) return "Хэрэглэгч олдсонгүй";
        Sale s = first(sales, x -> x.slsnum.equals(q.arg(0)) && x.storeid == q.user.storeid);
        if (s == null) return "Баримт олдсонгүй";
        return s.returned ? "Баримт өмнө нь буцаагдсан байна" : s;
    }

    /** Totals of the caller's store's sales less returns, grouped by key (null: left out), as {sequence, [count,] amount}. */
    private Map<String, Object> report(Req q, Function<Sale, Integer> key, boolean withCount) {
        if (self(q) == null) return fail("Хэрэглэгч олдсонгүй");
        TreeMap<Integer, long[]> groups = new TreeMap<>();
        for (Sale s : sales) {
            Integer k = s.storeid == q.user.storeid && !s.returned ? key.apply(s) : null;
            if (k == null) continue;
            long[] g = groups.computeIfAbsent(k, x -> new long[2]);
            g[0]++;
            g[1] += s.amount;
        }
        List<Object> list = new ArrayList<>();
        groups.forEach((k, g) -> list.add(withCount ? map("sequence", String.valueOf(k), "count", g[0], "amount", g[1])
                : map("sequence", String.valueOf(k), "amount", g[1])));
        return ok(null, list);
    }

    private Map<String, Object> dayDetail(Req q) {
        if (self(q) == null) return fail("Хэрэглэгч олдсонгүй");
        String[] d = q.arg(1).split("-");
        List<Object> list = new ArrayList<>();
        for (Sale s : sales) {
            if (s.storeid == q.user.storeid && !s.returned && s.time.getYear() == Integer.parseInt(d[0])
                    && s.time.getMonthValue() == Integer.parseInt(d[1]) && s.time.getDayOfMonth() == Integer.parseInt(d[2])) {
                list.add(map("slsnum", s.slsnum, "slstime", s.time.format(TIME), "amount", s.amount, "custemail", s.custemail,
                        "custphone", s.custphone, "taxpayernum", s.taxpayernum, "taxpayername", s.taxpayername));
            }
        }
        return ok(null, list);
    }

    // ---- Helpers ----

    /** The caller when the first path argument names it (by username or user id), else null. */
    private User self(Req q) {
        return self(q, 0);
    }

    private User self(Req q, int i) {
        String a = q.arg(i);
        return a.equals(q.user.username) || a.equals(String.valueOf(q.user.userID)) ? q.user : null;
    }

    private Store storeOf(User u) {
        return first(seed.stores, x -> x.storeid == u.storeid);
    }

    private static <T> T first(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }

    /** A string member, null when absent or empty. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    /** A phone number as the app's int, 0 when it is not one. */
    private static int toInt(String phone) {
        try {
            return Integer.parseInt(phone);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String message, Object value) {
        return map("success", true, "message", message, "value", value);
    }

    private static Map<String, Object> fail(String message) {
        return map("success", false, "message", message, "value", null);
    }

    /** The text as a QR code PNG, base64. */
    private static String qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
