// A stand-in for the app's backend: an in-memory server started from stubs/server/seed.json (see shared SERVER.md).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80 and routes by path only, whatever the
 * host. Records live in memory, one list per kind, each row holding every key of its kind's
 * defaults in seed.json. A POST body is form-urlencoded UTF-8; the Stock/* calls are GETs with a
 * query string. An uploaded image is served back by a GET of the path the upload returned.
 */
public class StubServer {

    /** Set once the server runs in this JVM; a System property, so every class loader sees it. */
    static final String FLAG = "stubserver.running";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    interface Call {
        Object answer(Map<String, String> p) throws Exception;
    }

    static JsonObject defaults;
    static final Map<String, List<JsonObject>> db = new HashMap<String, List<JsonObject>>();
    static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    static final Map<String, Call> routes = new HashMap<String, Call>();
    static long next = 1000;

    /** The key field of each kind. */
    static final Map<String, String> KEY = map("shops", "ShopCode", "deps", "Id", "levels", "Id", "water", "UniqCode",
            "staff", "UserCode", "transfers", "Id", "cards", "UniqCode", "handcats", "Id", "penalties", "type", "hands", "Id",
            "stages", "UniqCode", "sercats", "SerCategoryCode", "services", "UniqCode", "products", "ProjectCode",
            "plans", "UniqCode", "params", "ParaCode", "stock", "RecordId");
    /** The fields a list's search text is looked for in. */
    static final Map<String, String> SEARCH = map("deps", "DepName", "water", "Name", "staff", "Name,EmployeeNumber,Phone",
            "transfers", "EmployeeName,EmployeeNumber", "cards", "Name", "handcats", "HandCateroryName", "hands", "Name",
            "stages", "Name", "sercats", "CategoryName", "services", "SerElement,ShortCode", "plans", "Name");
    /** DeliveryBranchEvent's KeyWord to kind. */
    static final Map<String, String> DELIVER = map("卡类型", "cards", "手牌", "hands", "手牌分类", "handcats", "套餐", "plans",
            "部门", "deps", "工序", "stages", "服务分类", "sercats", "服务", "services");

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server: https://127.0.0.1:443 and http://127.0.0.1:80");
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; later calls, from any class loader, return at once. */
    public static void start() {
        synchronized (System.class) {
            if (System.getProperty(FLAG) != null) {
                return;
            }
            try {
                run();
            } catch (Exception e) {
                throw new RuntimeException("stub server did not start", e);
            }
            System.setProperty(FLAG, "true");
        }
    }

    static void run() throws Exception {
        load();
        routes();
        HttpServer http = null;
        HttpsServer https = null;
        long until = System.currentTimeMillis() + 600000;
        while (https == null) {
            try {
                if (http == null) {
                    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                }
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            } catch (BindException e) {
                // Another process (another test run) holds the port: wait for it to finish.
                if (System.currentTimeMillis() > until) {
                    throw e;
                }
                System.out.println("stub server: port busy, waiting");
                Thread.sleep(3000);
            }
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StubServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    /** The keystore the build makes (target/stub-server.jks), the same file the JVM trusts. */
    static SSLContext ssl() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "target/stub-server.jks");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- seed ----

    static void load() throws Exception {
        File f = new File("stubs/server/seed.json");
        InputStream in = f.exists() ? new FileInputStream(f) : StubServer.class.getResourceAsStream("seed.json");
        JsonObject seed;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        defaults = seed.getAsJsonObject("defaults");
        for (String kind : defaults.keySet()) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            if (seed.has(kind)) {
                for (JsonElement e : seed.getAsJsonArray(kind)) {
                    rows.add(seedRow(kind, e.getAsJsonObject()));
                }
            }
            db.put(kind, rows);
        }
    }

    /** The kind's defaults overlaid with the row; DaysAgo dates it. Stock lines keep only their bill kind's keys. */
    static JsonObject seedRow(String kind, JsonObject row) {
        JsonObject r = defaults.getAsJsonObject(kind).deepCopy();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        if (r.has("DaysAgo")) {
            String when = LocalDateTime.now().minusDays(r.remove("DaysAgo").getAsInt()).format(TIME);
            r.addProperty(r.has("DocumentTime") ? "DocumentTime" : "InTimeStr", when);
        }
        return r;
    }

    // ---- endpoints ----

    static void routes() {
        // Staff and shops
        on("PC/UserMgt/LoadBranchList", p -> list("shops", p, null));
        on("PC/UserMgt/GetDepartMent", p -> list("deps", p, null));
        on("PC/UserMgt/AddOrUpdateDep", p -> saved(save("deps", "Id", p)));
        on("PC/UserMgt/DelDepartById", p -> delete("deps", s(p, "Id")));
        on("PC/UserMgt/LoadUserLevel", p -> list("levels", p, null));
        on("PC/UserMgt/LoadStaff", p -> list("staff", p, null));
        on("PC/UserMgt/LoadStaffDetail", p -> {
            JsonObject r = find("staff", s(p, "UserCode"));
            return r == null ? tips("员工不存在", false) : obj("Data", out(r), "IsSuccess", true);
        });
        on("PC/UserMgt/AddOrUpdateUser", p -> {
            if (p.containsKey("CreateTime")) {
                p.put("EntryDateStr", p.get("CreateTime"));
            }
            return saved(save("staff", "UserCode", p));
        });
        on("PC/UserMgt/TransferUser", StubServer::transfer);
        on("PC/UserMgt/LoadTransferRecord", p -> {
            Set<String> users = codes(s(p, "UserCodeStr"));
            return list("transfers", p, r -> (users.isEmpty() || users.contains(str(r, "UserCode")))
                    && inRange(str(r, "InTimeStr"), s(p, "StarTime"), s(p, "EndTime")));
        });
        on("PC/UserMgt/UploadPhoto", StubServer::upload);
        on("PC/WheelBrandManager/LoadWheelBrand", p -> list("water", p, null));
        on("PC/WheelBrandManager/AddOrUpdate", p -> saved(save("water", "UniqCode", p)));
        on("PC/WheelBrandManager/Delete", p -> delete("water", s(p, "UniqCode")));
        on("PC/Homes/DeliveryBranchEvent", StubServer::deliver);
        // Card types and hand cards
        on("PC/CardCategory/LoadTCardCategory", p -> list("cards", p, null));
        on("PC/CardCategory/AddOrUpdate", p -> saved(save("cards", "UniqCode", p)));
        on("PC/CardCategory/Delete", p -> delete("cards", s(p, "UniqCode")));
        on("PC/CardCategory/EnableOrStop", p -> change("cards", s(p, "UniqCode"), "Status", s(p, "StatusVal")));
        on("PC/HandInfo/LoadHandCategory", p -> {
            JsonObject o = list("handcats", p, null);
            o.add("Data2", GSON.toJsonTree(db.get("penalties")));
            return o;
        });
        on("PC/HandInfo/AddOrUpdate", p -> saved(save("handcats", "Id", p)));
        on("PC/HandInfo/Delete", p -> delete("handcats", s(p, "Id")));
        on("PC/HandInfo/LoadHand", p -> list("hands", p, null));
        on("PC/HandInfo/AddOrUpdateHand", p -> saved(save("hands", "Id", p)));
        on("PC/HandInfo/DeleteHand", p -> delete("hands", s(p, "Id")));
        // Service settings
        on("PC/SerElement/LoadWorkStages", p -> list("stages", p, null));
        on("PC/SerElement/AddOrUpdateWorkStages", p -> saved(save("stages", "UniqCode", p)));
        on("PC/SerElement/DeleteWorkStages", p -> delete("stages", s(p, "UniqCode")));
        on("PC/SerElement/LoadSerCategory", p -> list("sercats", p, null));
        on("PC/SerElement/AddOrUpdateSerCategory", p -> saved(save("sercats", "SerCategoryCode", stageCodes(p))));
        on("PC/SerElement/DeleteSerCategory", p -> delete("sercats", s(p, "CateCode")));
        on("PC/SerElement/LoadSerElement", p -> list("services", p, null));
        on("PC/SerElement/AddOrUpdateSerElement", p -> saved(save("services", "UniqCode", stageCodes(p))));
        on("PC/SerElement/DeleteSerElement", p -> delete("services", s(p, "SerElementCode")));
        on("PC/SerElement/Enable", p -> change("services", s(p, "UniqCode"), "Status", "1"));
        on("PC/SerElement/Stop", p -> change("services", s(p, "UniqCode"), "Status", "0"));
        on("PC/SerElement/CancelRebate", p -> change("services", s(p, "UniqCodeStr"), "IsRebate", s(p, "Type")));
        // Meal plans
        on("PC/SerPlanManager/LoadPlan", p -> {
            String type = s(p, "PlanType");
            return list("plans", p, r -> type.isEmpty() || type.equals(str(r, "SerPlanType") + str(r, "PayMode")));
        });
        on("PC/SerPlanManager/SerElementList", p -> picks("services", "UniqCode", "SerElement", "0", p));
        on("PC/SerPlanManager/ProductList", p -> picks("products", "ProjectCode", "ProjectName", "1", p));
        on("PC/SerPlanManager/AddOrUpdate", p -> {
            JsonObject r = save("plans", "UniqCode", p);
            r.addProperty("IsPro", r.get("SerPlanDetails").toString().matches(".*\"ProjectType\":\"1\".*") ? 1 : 0);
            return saved(r);
        });
        on("PC/SerPlanManager/Pause", p -> change("plans", s(p, "PlanCode"), "Status", s(p, "Value")));
        on("PC/SerPlanManager/Delete", p -> delete("plans", s(p, "PlanCode")));
        on("PC/SerPlanManager/IsRebateEvent", p -> change("plans", s(p, "UniqCodeStr"), "IsRebate", s(p, "Type")));
        // System settings
        on("PC/System/LoadParameter", p -> list("params", p, r -> s(p, "ParaType").isEmpty() || s(p, "ParaType").equals(str(r, "ParaType"))));
        on("PC/System/AddOrUpdate", StubServer::parameters);
        // Stock records (GET), and the lines of one record for the detail screen
        String[] stock = {"LoadInStockRecords", "LoadOutStockRecords", "LoadInventoryRecords", "LoadTransferStockRecords"};
        for (int i = 0; i < stock.length; i++) {
            final String type = String.valueOf(i + 1);
            on("Stock/" + stock[i], p -> list("stock", p, r -> type.equals(str(r, "Type"))
                    && inRange(str(r, "DocumentTime"), s(p, "StarDate"), s(p, "EndDate"))));
        }
        on("Stock/LoadRecordDetails", p -> {
            JsonObject r = find("stock", s(p, "RecordId"));
            return obj("Data", r == null ? new JsonArray() : r.get("Lines"), "IsSuccess", r != null);
        });
    }

    static void on(String path, Call call) {
        routes.put(path, call);
    }

    /**
     * Filters on ShopCode, Status (or status) and the search text when given, keeps the rows the
     * extra test accepts, and pages when a page size is sent ("Tips":"no" while more pages remain).
     */
    static JsonObject list(String kind, Map<String, String> p, Predicate<JsonObject> extra) {
        String shop = s(p, "ShopCode");
        String status = first(p, "Status", "status");
        String text = first(p, "WhereSql", "Search", "PlanName", "HandName", "SerCateName", "WorkStagesName");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : db.get(kind)) {
            if (!shop.isEmpty() && r.has("ShopCode") && !shop.equals(str(r, "ShopCode"))
                    || !status.isEmpty() && r.has("Status") && !status.equals(str(r, "Status"))
                    || !text.isEmpty() && !matches(kind, r, text)
                    || extra != null && !extra.test(r)) {
                continue;
            }
            rows.add(out(r));
        }
        int size = num(first(p, "pageSize", "PageSize")).intValue();
        boolean more = false;
        if (size > 0) {
            int from = Math.min(Math.max(num(first(p, "pageCurrent", "pageIndex", "PageIndex")).intValue() - 1, 0) * size, rows.size());
            int to = Math.min(from + size, rows.size());
            more = to < rows.size();
            rows = rows.subList(from, to);
        }
        return obj("Tips", more ? "no" : "yes", "Data", rows, "IsSuccess", true);
    }

    static boolean matches(String kind, JsonObject r, String text) {
        String fields = SEARCH.get(kind);
        if (fields != null) {
            for (String f : fields.split(",")) {
                if (str(r, f).contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A row as sent: names looked up from the codes it holds, work stages with their IsSel. */
    static JsonObject out(JsonObject r) {
        JsonObject o = r.deepCopy();
        ref(o, "ShopName", "shops", "ShopCode", "Name");
        ref(o, "DepName", "deps", "DepCode", "DepName");
        ref(o, "DepName", "deps", "TDepartmentID", "DepName");
        ref(o, "DepName", "deps", "DepartmentCode", "DepName");
        ref(o, "PositionName", "levels", "LevelCode", "PositionName");
        ref(o, "WaterName", "water", "WaterCode", "Name");
        ref(o, "HandCateroryName", "handcats", "CategoryId", "HandCateroryName");
        ref(o, "CategoryName", "sercats", "CategoryCode", "CategoryName");
        if (o.has("StageCodes")) {
            Set<String> sel = new HashSet<String>();
            for (JsonElement e : o.getAsJsonArray("StageCodes")) {
                sel.add(e.getAsString());
            }
            JsonArray stages = new JsonArray();
            for (JsonObject g : db.get("stages")) {
                String code = str(g, "UniqCode");
                if (sel.contains(code) || str(g, "ShopCode").equals(str(o, "ShopCode"))) {
                    stages.add(obj("UniqCode", code, "Name", str(g, "Name"), "IsSel", sel.contains(code) ? "true" : "false"));
                }
            }
            o.add("TWorkStages", stages);
        }
        return o;
    }

    static void ref(JsonObject o, String field, String kind, String codeField, String nameField) {
        if (!o.has(field) || !o.has(codeField)) {
            return;
        }
        String code = str(o, codeField);
        JsonObject t = find(kind, code);
        if (code.isEmpty() || t != null) {
            o.addProperty(field, t == null ? "" : str(t, nameField));
        }
    }

    /** No key (or an unknown one) adds a record with a new code; a known key updates it. */
    static JsonObject save(String kind, String keyParam, Map<String, String> p) {
        String key = KEY.get(kind);
        JsonObject r = find(kind, s(p, keyParam));
        if (r == null) {
            r = fresh(kind);
            db.get(kind).add(0, r);
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals(key) && !e.getKey().equals(keyParam) && r.has(e.getKey())) {
                set(r, e.getKey(), e.getValue());
            }
        }
        return r;
    }

    static JsonObject fresh(String kind) {
        JsonObject r = defaults.getAsJsonObject(kind).deepCopy();
        newKey(kind, r);
        if (r.has("CreateDate")) {
            r.addProperty("CreateDate", LocalDate.now().toString());
        }
        return r;
    }

    static void newKey(String kind, JsonObject r) {
        long n = ++next;
        if (r.has("Id")) {
            r.addProperty("Id", n);
        }
        if (!KEY.get(kind).equals("Id")) {
            r.addProperty(KEY.get(kind), kind.substring(0, 2).toUpperCase() + n);
        }
    }

    /** Keeps the field's type: numbers stay numbers (blank is 0), arrays are parsed from JSON text. */
    static void set(JsonObject r, String f, String v) {
        JsonElement old = r.get(f);
        if (old.isJsonArray()) {
            r.add(f, JsonParser.parseString(v.trim().isEmpty() ? "[]" : v));
        } else if (old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
            r.addProperty(f, num(v));
        } else {
            r.addProperty(f, v);
        }
    }

    static Object delete(String kind, String code) {
        boolean done = db.get(kind).removeIf(r -> str(r, KEY.get(kind)).equals(code));
        return tips(done ? "删除成功" : "记录不存在", done);
    }

    /** Sets field to value on every record named in codes ("A,B" or "'A','B'"). */
    static Object change(String kind, String codes, String field, String value) {
        int n = 0;
        for (String c : codes(codes)) {
            JsonObject r = find(kind, c);
            if (r != null) {
                set(r, field, value);
                n++;
            }
        }
        return tips(n > 0 ? "操作成功" : "请选择记录", n > 0);
    }

    static Object saved(JsonObject r) {
        return obj("Tips", "保存成功", "IsSuccess", true, "Data", out(r));
    }

    /** SerWorkStagesSet (JSON text of {WorkStagesCode, …}) becomes the record's StageCodes. */
    static Map<String, String> stageCodes(Map<String, String> p) {
        if (p.containsKey("SerWorkStagesSet")) {
            JsonArray codes = new JsonArray();
            String set = s(p, "SerWorkStagesSet");
            for (JsonElement e : JsonParser.parseString(set.isEmpty() ? "[]" : set).getAsJsonArray()) {
                codes.add(str(e.getAsJsonObject(), "WorkStagesCode"));
            }
            p.put("StageCodes", codes.toString());
        }
        return p;
    }

    static Object transfer(Map<String, String> p) {
        JsonObject to = find("shops", s(p, "ShopCode"));
        if (to == null) {
            return tips("请选择调入门店", false);
        }
        int n = 0;
        for (String code : codes(s(p, "UserCodeStr"))) {
            JsonObject u = find("staff", code);
            if (u == null) {
                continue;
            }
            JsonObject t = fresh("transfers");
            t.addProperty("UserCode", code);
            t.addProperty("EmployeeNumber", str(u, "EmployeeNumber"));
            t.addProperty("EmployeeName", str(u, "Name"));
            t.addProperty("CurShopName", str(out(u), "ShopName"));
            t.addProperty("InShopName", str(to, "Name"));
            t.addProperty("InTimeStr", LocalDateTime.now().format(TIME));
            db.get("transfers").add(0, t);
            u.addProperty("ShopCode", str(to, "ShopCode"));
            n++;
        }
        return tips(n > 0 ? "调拨成功" : "请选择员工", n > 0);
    }

    /** Copies each selected record of the KeyWord's kind to each listed shop, with a new code. */
    static Object deliver(Map<String, String> p) {
        String kind = DELIVER.get(s(p, "KeyWord"));
        if (kind == null) {
            return tips("未知类型", false);
        }
        int n = 0;
        for (String code : codes(s(p, "Selected"))) {
            JsonObject r = find(kind, code);
            for (String shop : codes(s(p, "BrachList"))) {
                if (r != null && !shop.equals(str(r, "ShopCode")) && find("shops", shop) != null) {
                    JsonObject c = r.deepCopy();
                    newKey(kind, c);
                    c.addProperty("ShopCode", shop);
                    db.get(kind).add(0, c);
                    n++;
                }
            }
        }
        return tips(n > 0 ? "下发成功" : "请选择记录和门店", n > 0);
    }

    /** The projects (type "0") or products (type "1") to pick, ticked as in the plan PlanCode. */
    static Object picks(String kind, String codeField, String nameField, String type, Map<String, String> p) {
        JsonObject plan = find("plans", s(p, "PlanCode"));
        String shop = s(p, "ShopCode");
        JsonArray rows = new JsonArray();
        for (JsonObject r : db.get(kind)) {
            if (!shop.isEmpty() && !shop.equals(str(r, "ShopCode"))) {
                continue;
            }
            String code = str(r, codeField);
            JsonObject d = null;
            if (plan != null) {
                for (JsonElement e : plan.getAsJsonArray("SerPlanDetails")) {
                    JsonObject x = e.getAsJsonObject();
                    if (code.equals(str(x, "ProjectCode")) && type.equals(str(x, "ProjectType"))) {
                        d = x;
                    }
                }
            }
            rows.add(obj("ProjectCode", code, "ProjectName", str(r, nameField), "IsSel", d != null ? "true" : "false",
                    "TotalTimes", d == null ? 0 : num(str(d, "TotalTimes"))));
        }
        return obj("Data", rows, "IsSuccess", true);
    }

    /** Every param holding a JSON array of {ParaCode, Value, …}, or ParaCode and Value themselves. */
    static Object parameters(Map<String, String> p) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (String v : p.values()) {
            if (v.trim().startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) {
                    items.add(e.getAsJsonObject());
                }
            }
        }
        if (!s(p, "ParaCode").isEmpty()) {
            items.add(GSON.toJsonTree(p).getAsJsonObject());
        }
        for (JsonObject item : items) {
            JsonObject r = find("params", str(item, "ParaCode"));
            if (r == null) {
                r = defaults.getAsJsonObject("params").deepCopy();
                db.get("params").add(r);
            }
            for (String f : new String[]{"ParaType", "ParaCode", "ParaName", "Value"}) {
                if (item.has(f)) {
                    r.addProperty(f, str(item, f));
                }
            }
        }
        return tips(items.isEmpty() ? "没有修改" : "保存成功", !items.isEmpty());
    }

    /** Stores the Base64 image (line breaks allowed) and answers its path, served by any host. */
    static Object upload(Map<String, String> p) {
        byte[] bytes = Base64.getMimeDecoder().decode(s(p, "data"));
        if (bytes.length == 0) {
            return obj("Tips", "没有图片", "Data", "", "IsSuccess", false);
        }
        String path = "/Upload/" + (++next) + ".png";
        files.put(path, bytes);
        return obj("Tips", "上传成功", "Data", path, "IsSuccess", true);
    }

    // ---- HTTP ----

    static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] file = files.get(path);
            byte[] body;
            int status = 200;
            if (file != null) {
                body = file;
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                Map<String, String> p = new LinkedHashMap<String, String>();
                form(ex.getRequestURI().getRawQuery(), p);
                form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
                Call call = routes.get(path.replaceAll("^/+|/+$", ""));
                System.out.println("stub server: " + ex.getRequestMethod() + " " + path + " " + p.keySet());
                Object reply;
                if (call == null) {
                    status = 404;
                    reply = tips("没有此接口", false);
                } else {
                    synchronized (db) {
                        reply = call.answer(p);
                    }
                }
                body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    static void form(String text, Map<String, String> p) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- small helpers ----

    static JsonObject find(String kind, String code) {
        for (JsonObject r : db.get(kind)) {
            if (!code.isEmpty() && code.equals(str(r, KEY.get(kind)))) {
                return r;
            }
        }
        return null;
    }

    static String str(JsonObject r, String f) {
        JsonElement e = r.get(f);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A param's value, "" when missing; "null" (a null sent as text) counts as missing. */
    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.equals("null") ? "" : v;
    }

    static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (!s(p, k).isEmpty()) {
                return s(p, k);
            }
        }
        return "";
    }

    static Number num(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** "A,B", "'A','B'" or "A,B," as a set of codes. */
    static Set<String> codes(String text) {
        Set<String> set = new LinkedHashSet<String>();
        for (String c : text.split(",")) {
            c = c.trim().replace("'", "");
            if (!c.isEmpty()) {
                set.add(c);
            }
        }
        return set;
    }

    /** Whether the date of when ("yyyy-MM-dd …") lies within from..to ("y-M-d", either may be blank). */
    static boolean inRange(String when, String from, String to) {
        try {
            DateTimeFormatter f = DateTimeFormatter.ofPattern("u-M-d");
            LocalDate d = LocalDate.parse(when.split(" ")[0], f);
            return (from.isEmpty() || !d.isBefore(LocalDate.parse(from.trim(), f)))
                    && (to.isEmpty() || !d.isAfter(LocalDate.parse(to.trim(), f)));
        } catch (Exception e) {
            return true;
        }
    }

    static JsonObject tips(String tips, boolean ok) {
        return obj("Tips", tips, "IsSuccess", ok);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
