// Stand-in for the shop chain's CRM servers: the crm, sellHelper, tp and wgj endpoints of HomeService on one local port, answering from state seeded by crm-seed.json.
package crm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class CrmServer {
    private static final Gson GSON = new Gson();
    private static final Pattern RELATIVE_DATE = Pattern.compile("@(-?\\d+)(.*)");
    private static final String[] KINDS = {"MemberNew", "WxFriendNew", "ReturnPhone", "ReturnWX"};

    /** The live state: the seed's tables (offices, users, members, visits, ...), changed by the requests. */
    public final JsonObject state;
    private final HttpServer http;
    private final Map<String, Function<JsonObject, JsonElement>> routes = new HashMap<>();
    /** Routes whose callers test isSuccess1 / code == "SUCCESS" (tag, tp, wgj, camera); the rest answer "200". */
    private final Set<String> successCoded = new HashSet<>();
    private String total;

    private static final class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    public static CrmServer start() {
        try {
            return new CrmServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private CrmServer() throws IOException {
        state = load();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() { http.stop(0); }

    public JsonObject state() { return state; }

    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(table)) list.add(e.getAsJsonObject());
        return list;
    }

    // ---- routes ----

    private void routes() {
        crm("employees/search", this::employees);
        crm("Member/ApifindList", this::memberList);
        crm("Member/ApifindDetail", in -> obj("memberInfo", memberView(member(s(in, "memberMobile")))));
        crm("Member/EditDetail", this::memberEdit);
        crm("Member/EditDetailLogList", this::editLogs);
        crm("Member/stick", this::stick);
        crm("Member/allocation", this::allocationInfo);
        crm("Member/allocationTaskMember", this::allocate);
        crm("ActivityRecord/ApifindList", this::activityList);
        crm("ActivityRecord/addActivityRecord", this::addActivity);
        crm("Expense/ApifindListByMobile", this::expenses);
        crm("faceIdOrder/queryOrder", this::orders);
        crm("faceIdOrder/queryDetail", this::orderDetail);
        crm("pk/homePage", this::homePage);
        crm("pk/pkPage", this::pkPage);
        crm("AccessRecord/ApiAccessStatisticsList", this::visitTasks);
        crm("AccessRecord/ApifindList", in -> memberVisits(in, false));
        crm("AccessRecord/ApifindListByVest", in -> memberVisits(in, true));
        crm("AccessRecord/addAccessRecord", this::addVisit);
        crm("AccessRecord/staffAccessMemberList", this::staffVisits);
        crm("Sys/ApifindDictList", in -> obj("dictList", arr(sorted(where("dicts", d -> s(d, "type").equals(s(in, "type"))), "sort", false))));
        crm("Sys/ApifindUser", in -> obj("user", userView(user(in))));
        crm("coupon/activity/list", this::coupons);
        crm("coupon/acquire", this::acquireCoupon);
        crm("User/officeTtree", in -> obj("officeTree", tree(office(s(user(in), "officeId")))));
        crm("User/officeTtreeUp", this::officeTreeUp);
        crm("User/Login", this::login);
        crm("User/queryCrmInformation", this::crmInformation);
        crm("User/updateCrmInformation", this::updateCrmInformation);
        crm("User/editUserPassWord", this::changePassword);
        success("camera/push/read", this::pushRead);
        success("camera/user/bind", this::memberBind);
        success("tag/list/find", this::labelList);
        success("tag/user/find", in -> arr(memberLabels(s(in, "mobile"))));
        success("tag/add", this::addLabel);
        success("tag/user/add", this::setMemberLabels);
        success("camera/data/zone/entrance", in -> page(captureViews(user(in), ""), in, "element"));
        success("camera/data/zone/checkout", in -> arr(captureViews(user(in), day(s(in, "orderDate")))));
        success("camera/data/bind", this::bindFace);
        success("camera/tag/find", in -> obj("cameraTag", s(user(in), "cameraTag")));
        success("push/device/bind", in -> device(in, true));
        success("push/device/unbind", in -> device(in, false));
        success("apollo/id/find", this::apolloId);
        success("phone/log/find", this::callList);
        success("phone/log/exclude", in -> arr(sorted(where("calls", c -> !s(c, "apolloId").equals(s(in, "apolloId")) && s(c, "phoneNmber").equals(s(in, "phoneNumber"))), "createTime")));
        success("phone/log/time/find", this::callDurations);
        success("phone/log/type/find", this::callDirections);
        success("chat/log/find", this::chatList);
        success("chat/log/exclude", in -> arr(where("chats", c -> talks(c, s(in, "customerApolloId")) && !talks(c, s(in, "customerManagerApolloId")))));
        success("chat/log/time/find", this::chatReplies);
    }

    private void crm(String path, Function<JsonObject, JsonElement> route) { routes.put(path, route); }

    private void success(String path, Function<JsonObject, JsonElement> route) {
        routes.put(path, route);
        successCoded.add(path);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/(crm/api/rest/1\\.0|sellHelper/api/rest/1\\.0|tp/api|wgj/api)/", "");
        Function<JsonObject, JsonElement> route = routes.get(path);
        boolean successFamily = successCoded.contains(path);
        JsonObject out = new JsonObject();
        total = null;
        try {
            if (route == null) throw new Fail("no endpoint " + ex.getRequestURI().getPath());
            JsonElement data = route.apply(request(ex));
            out.addProperty("code", successFamily ? "SUCCESS" : "200");
            out.addProperty("msg", "成功");
            out.addProperty("message", "成功");
            out.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (RuntimeException e) {
            String reason = e instanceof Fail ? e.getMessage() : String.valueOf(e);
            out.addProperty("code", successFamily ? "FAIL" : "500");
            out.addProperty("msg", reason);
            out.addProperty("message", reason);
            out.addProperty("errorMessage", reason);
        }
        out.addProperty("total", total);
        byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(route == null ? 404 : 200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Query parameters, form fields and a JSON body in one object; a JSON "params" value is merged in as well. */
    private static JsonObject request(HttpExchange ex) throws IOException {
        JsonObject in = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), in);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream is = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = is.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) merge(in, parse(body));
        else form(body, in);
        if (s(in, "params").startsWith("{")) merge(in, parse(s(in, "params")));
        return in;
    }

    private static void form(String raw, JsonObject in) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            in.addProperty(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---- users and offices ----

    private JsonElement login(JsonObject in) {
        JsonObject u = find("users", "loginName", s(in, "loginName"));
        if (u == null || !s(u, "password").equals(s(in, "passWord"))) throw new Fail("用户名或密码错误");
        return obj("user", userView(u));
    }

    private JsonElement changePassword(JsonObject in) {
        JsonObject u = user(in);
        if (s(in, "newPassWord").isEmpty()) throw new Fail("新密码不能为空");
        u.addProperty("password", s(in, "newPassWord"));
        return JsonNull.INSTANCE;
    }

    private JsonElement crmInformation(JsonObject in) {
        JsonObject u = user(in);
        return obj("stationName", officeName(s(u, "officeId")), "userName", s(u, "name"), "userNo", s(u, "no"), "wgjId", s(u, "userWgjId"),
                "wgjImei", s(u, "wgjImei"), "wgjMobile", s(u, "userWgjMobile"), "wgjWxId", s(u, "userWgjWxId"));
    }

    private JsonElement updateCrmInformation(JsonObject in) {
        JsonObject u = user(in);
        u.addProperty("userWgjMobile", s(in, "wgjMobile"));
        u.addProperty("userWgjWxId", s(in, "wgjWxId"));
        u.addProperty("wgjImei", s(in, "wgjImei"));
        return JsonNull.INSTANCE;
    }

    private JsonElement officeTreeUp(JsonObject in) {
        JsonObject own = office(s(user(in), "officeId"));
        JsonObject parent = find("offices", "id", s(own, "pId"));
        return obj("officeTree", tree(parent == null ? own : parent));
    }

    private JsonElement employees(JsonObject in) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject u : staffUnder(s(user(in), "officeId"))) if (shopMember(u)) list.add(obj("id", s(u, "id"), "name", s(u, "name")));
        return obj("employees", arr(list));
    }

    private JsonElement device(JsonObject in, boolean bind) {
        String id = s(user(in), "id");
        JsonObject devices = state.getAsJsonObject("devices");
        if (bind) devices.addProperty(id, s(in, "deviceId"));
        else devices.remove(id);
        return JsonNull.INSTANCE;
    }

    private JsonObject user(JsonObject in) { return need("users", "id", s(in, "userId"), "用户"); }

    private JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("tasks");
        v.addProperty("officeHDID", s(office(s(u, "officeId")), "HDID"));
        return v;
    }

    private static boolean shopMember(JsonObject u) { return Arrays.asList("8", "9").contains(s(u, "newUserType")); }

    /** Shop managers and shop members working in the office or below it. */
    private List<JsonObject> staffUnder(String officeId) {
        return where("users", u -> Arrays.asList("6", "8", "9").contains(s(u, "newUserType")) && under(s(u, "officeId"), officeId));
    }

    private JsonObject office(String id) { return find("offices", "id", id); }

    private String officeName(String id) { return s(office(id), "name"); }

    private boolean under(String officeId, String rootId) {
        for (JsonObject o = office(officeId); o != null; o = office(s(o, "pId"))) if (s(o, "id").equals(rootId)) return true;
        return false;
    }

    private JsonObject tree(JsonObject o) {
        JsonObject t = o.deepCopy();
        List<JsonElement> kids = new ArrayList<>();
        for (JsonObject c : where("offices", c -> s(c, "pId").equals(s(o, "id")))) kids.add(tree(c));
        t.add("childList", arr(kids));
        List<String> ids = new ArrayList<>();
        for (JsonObject p = office(s(o, "pId")); p != null; p = office(s(p, "pId"))) ids.add(0, s(p, "id"));
        t.addProperty("pIds", String.join(",", ids));
        return t;
    }

    /** The office a shop's orders name by id or HDID. */
    private JsonObject officeRef(String ref) {
        JsonObject o = find("offices", "HDID", ref);
        return o != null ? o : office(ref);
    }

    private JsonObject manager(String officeId) {
        for (JsonObject u : rows("users")) if (s(u, "officeId").equals(officeId) && !shopMember(u)) return u;
        return null;
    }

    // ---- members ----

    private JsonObject member(String mobile) { return need("members", "memberMobile", mobile, "会员"); }

    private JsonObject memberView(JsonObject m) {
        JsonObject v = m.deepCopy();
        String mobile = s(m, "memberMobile");
        List<JsonObject> bought = where("expenses", e -> s(e, "expenseDMobile").equals(mobile));
        v.addProperty("memberExpenseTime", String.valueOf(bought.size()));
        v.addProperty("memberExpenseTotalsum", money(bought.stream().mapToDouble(e -> num(s(e, "expenseDRealamt"))).sum()));
        v.addProperty("memberStationname", officeName(s(m, "memberStore")));
        v.addProperty("memberAllotStationname", officeName(s(m, "memberAllotStore")));
        v.addProperty("memberAllotStaffname", s(find("users", "id", s(m, "memberAllotStaffid")), "name"));
        String month = today().substring(0, 7);
        boolean visited = !where("visits", a -> s(a, "memberPhone").equals(mobile) && s(a, "accessTime").startsWith(month)).isEmpty();
        v.addProperty("isMonthAcc", visited ? "1" : "0");
        return v;
    }

    private JsonElement memberList(JsonObject in) {
        JsonObject u = user(in);
        String officeId = s(in, "officeId").isEmpty() ? s(u, "officeId") : s(in, "officeId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : rows("members")) {
            JsonObject v = memberView(m);
            double spent = num(s(v, "memberExpenseTotalsum"));
            String allotted = "1".equals(s(m, "isAllotStaff")) ? "1" : "2";
            if (!under(s(m, "memberAllotStore"), officeId)) continue;
            if (shopMember(u) && !s(m, "memberAllotStaffid").equals(s(u, "id"))) continue;
            if ("2".equals(s(in, "type")) && allotted.equals("1")) continue;
            if (!s(m, "memberMobile").contains(s(in, "memberMobile"))) continue;
            if (!s(in, "expenseDcommName").isEmpty() && where("expenses", e -> s(e, "expenseDMobile").equals(s(m, "memberMobile"))
                    && s(e, "expenseDCommname").contains(s(in, "expenseDcommName"))).isEmpty()) continue;
            if (!s(in, "strMoney").isEmpty() && spent < num(s(in, "strMoney"))) continue;
            if (!s(in, "endMoney").isEmpty() && spent > num(s(in, "endMoney"))) continue;
            if (!oneOf(allotted, s(in, "isAllotStaff")) || !oneOf(s(m, "memberImportance"), s(in, "memberImportance"))
                    || !oneOf(s(m, "memberNature"), s(in, "memberNature")) || !oneOf(s(m, "memberAllotStaffid"), s(in, "staffId"))) continue;
            list.add(v);
        }
        list.sort(Comparator.comparing(v -> "0".equals(s(v, "up")) ? 0 : 1));
        return page(list, in, "memberInfoList");
    }

    private JsonElement memberEdit(JsonObject in) {
        JsonObject u = user(in);
        JsonObject m = member(s(in, "memberMobile"));
        JsonObject edit = parse(s(in, "params"));
        JsonObject log = edit.deepCopy();
        for (Map.Entry<String, JsonElement> e : edit.entrySet()) m.add(e.getKey(), e.getValue());
        merge(log, obj("memberMobile", s(m, "memberMobile"), "modifyTime", now(), "reserved11", s(u, "name"), "reserved12", s(u, "id")));
        state.getAsJsonArray("editLogs").add(log);
        return JsonNull.INSTANCE;
    }

    /** The edit log as the staff member saw it: coded fields under their dictionary labels. */
    private JsonElement editLogs(JsonObject in) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject log : sorted(byMember("editLogs", "memberMobile", in), "modifyTime")) {
            JsonObject v = log.deepCopy();
            for (String[] f : new String[][]{{"memberImportance", "member_importance_type"}, {"memberStickiness", "member_stickiness"}, {"memberNature", "member_nature"}}) {
                if (v.has(f[0])) v.addProperty(f[0], dictLabel(f[1], s(log, f[0])));
            }
            list.add(v);
        }
        return page(list, in, "editLogList");
    }

    private JsonElement stick(JsonObject in) {
        user(in);
        if (!Arrays.asList("0", "1").contains(s(in, "up"))) throw new Fail("置顶参数错误");
        member(s(in, "memberMobile")).addProperty("up", s(in, "up"));
        return JsonNull.INSTANCE;
    }

    private JsonElement allocationInfo(JsonObject in) {
        JsonObject u = user(in);
        String mobile = s(member(s(in, "memberMobile")), "memberMobile");
        List<JsonElement> staff = new ArrayList<>();
        String referrer = "";
        long best = 0;
        for (JsonObject c : staffUnder(s(u, "officeId"))) {
            if (!shopMember(c)) continue;
            staff.add(obj("staffName", s(c, "name"), "staffId", s(c, "id"), "isSelected", false));
            long visits = where("visits", a -> s(a, "memberPhone").equals(mobile) && s(a, "userId").equals(s(c, "id"))).size();
            if (visits > best) {
                best = visits;
                referrer = s(c, "name");
            }
        }
        return obj("referrer", referrer, "userList", arr(staff));
    }

    private JsonElement allocate(JsonObject in) {
        user(in);
        JsonObject staff = need("users", "id", s(in, "staffId"), "员工");
        List<JsonObject> members = new ArrayList<>();
        for (String mobile : s(in, "memberMobile").split(",")) members.add(member(mobile.trim()));
        for (JsonObject m : members) {
            merge(m, obj("isAllotStaff", "1", "memberAllotStaffid", s(staff, "id"), "memberAllotStore", s(staff, "officeId"), "memberAllotTime", now()));
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement activityList(JsonObject in) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : sorted(byMember("activities", "memberPhone", in), "createTime")) {
            JsonObject v = a.deepCopy();
            v.addProperty("activityStationname", officeName(s(a, "activityStationcode")));
            v.addProperty("userName", s(find("users", "id", s(a, "userId")), "name"));
            list.add(v);
        }
        return page(list, in, "activityRecordInfoList");
    }

    private JsonElement addActivity(JsonObject in) {
        JsonObject u = user(in);
        JsonObject m = member(s(in, "memberMobile"));
        if (s(in, "activityStartTime").isEmpty() || s(in, "activityEndTime").isEmpty()) throw new Fail("请选择活动时间");
        if (s(in, "activityStartTime").compareTo(s(in, "activityEndTime")) > 0) throw new Fail("开始时间不能晚于结束时间");
        if (s(in, "activityContent").isEmpty()) throw new Fail("请输入活动内容");
        state.getAsJsonArray("activities").add(obj("memberPhone", s(m, "memberMobile"), "activityStartTime", s(in, "activityStartTime"),
                "activityEndTime", s(in, "activityEndTime"), "activityContent", s(in, "activityContent"), "activityStationcode", s(u, "officeId"),
                "userId", s(u, "id"), "remark", s(in, "remark"), "createTime", now()));
        return JsonNull.INSTANCE;
    }

    /** The member's purchases in the user's part of the chain (paged, by goods name) and elsewhere. */
    private JsonElement expenses(JsonObject in) {
        String scope = s(user(in), "officeId");
        String mobile = s(member(s(in, "memberMobile")), "memberMobile");
        List<JsonObject> own = new ArrayList<>();
        List<JsonElement> other = new ArrayList<>();
        for (JsonObject e : sorted(where("expenses", e -> s(e, "expenseDMobile").equals(mobile)), "expenseDBuydate")) {
            JsonObject v = e.deepCopy();
            v.addProperty("expenseDStationname", officeName(s(e, "expenseDStationcode")));
            if (!under(s(e, "expenseDStationcode"), scope)) other.add(v);
            else if (s(e, "expenseDCommname").contains(s(in, "commName"))) own.add(v);
        }
        JsonObject page = page(own, in, "expenseDetailsList");
        page.add("expenseDetailsOtherList", arr(other));
        return page;
    }

    // ---- visits ----

    private JsonElement memberVisits(JsonObject in, boolean mineOnly) {
        JsonObject u = user(in);
        String mobile = s(member(s(in, "memberMobile")), "memberMobile");
        List<JsonObject> all = where("visits", a -> s(a, "memberPhone").equals(mobile));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : sorted(all, "accessTime")) {
            if (mineOnly && !s(a, "userId").equals(s(u, "id"))) continue;
            JsonObject staff = find("users", "id", s(a, "userId"));
            list.add(obj("memberPhone", mobile, "accessTime", s(a, "accessTime"), "accessForm", dictLabel("access_form_api", s(a, "accessForm")),
                    "accessContent", s(a, "accessContent"), "userId", s(a, "userId"), "userName", s(staff, "name"),
                    "accessStationname", officeName(s(staff, "officeId"))));
        }
        JsonObject page = page(list, in, "accessRecordInfoList");
        page.addProperty("otherCallNum", String.valueOf(otherVisitors(all, "1", s(u, "id"))));
        page.addProperty("otherWeChatNum", String.valueOf(otherVisitors(all, "2", s(u, "id"))));
        String month = today().substring(0, 7);
        page.addProperty("isAccess", all.stream().anyMatch(a -> s(a, "userId").equals(s(u, "id")) && s(a, "accessTime").startsWith(month)) ? "1" : "0");
        return page;
    }

    private static long otherVisitors(List<JsonObject> visits, String form, String me) {
        return visits.stream().filter(a -> s(a, "accessForm").equals(form) && !s(a, "userId").equals(me)).map(a -> s(a, "userId")).distinct().count();
    }

    private JsonElement addVisit(JsonObject in) {
        JsonObject u = user(in);
        JsonObject m = member(s(in, "memberMobile"));
        if (dictLabel("access_form_api", s(in, "accessForm")).isEmpty()) throw new Fail("请选择回访类型");
        if (s(in, "accessContent").isEmpty()) throw new Fail("请输入回访内容");
        state.getAsJsonArray("visits").add(obj("memberPhone", s(m, "memberMobile"), "accessTime", now(), "accessForm", s(in, "accessForm"),
                "accessContent", s(in, "accessContent"), "userId", s(u, "id")));
        return JsonNull.INSTANCE;
    }

    /** Members a staff member looks after, visited by them in the dates (isMonthAcc 1) or not (2). */
    private JsonElement staffVisits(JsonObject in) {
        JsonObject staff = need("users", "id", s(in, "staffId").isEmpty() ? s(in, "userId") : s(in, "staffId"), "员工");
        String begin = bound(s(in, "startTime")), end = bound(s(in, "endTime"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : rows("members")) {
            boolean mine = shopMember(staff) ? s(m, "memberAllotStaffid").equals(s(staff, "id")) : under(s(m, "memberAllotStore"), s(staff, "officeId"));
            if (!mine) continue;
            List<JsonObject> visits = sorted(where("visits", a -> s(a, "memberPhone").equals(s(m, "memberMobile")) && within(s(a, "accessTime"), begin, end)
                    && (shopMember(staff) ? s(a, "userId").equals(s(staff, "id")) : under(officeOf(s(a, "userId")), s(staff, "officeId")))), "accessTime");
            if (visits.isEmpty() == "1".equals(s(in, "isMonthAcc"))) continue;
            JsonObject v = memberView(m);
            list.add(obj("memberName", s(m, "memberName"), "memberMobile", s(m, "memberMobile"), "memberSex", s(m, "memberSex"),
                    "memberExpenseTotalsum", s(v, "memberExpenseTotalsum"), "accessNum", String.valueOf(visits.size()),
                    "endAccessTime", visits.isEmpty() ? "" : s(visits.get(0), "accessTime")));
        }
        return page(list, in, "accessMemberList");
    }

    /** Each shop worker under the office with this month's phone and WeChat visit tasks and counts. */
    private JsonElement visitTasks(JsonObject in) {
        JsonObject u = user(in);
        String officeId = s(in, "officeId").isEmpty() ? s(u, "officeId") : s(in, "officeId");
        LocalDate d = LocalDate.now().withDayOfMonth(1);
        String begin = d.toString(), end = d.plusMonths(1).toString();
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject p : staffUnder(officeId)) {
            JsonObject row = place(new JsonObject(), s(p, "officeId"));
            merge(row, obj("userId", s(p, "id"), "userName", s(p, "name"), "userHDNo", s(p, "no"), "userWgjWxId", s(p, "userWgjWxId"),
                    "userWgjId", s(p, "userWgjId"), "userWgjMobile", s(p, "userWgjMobile"),
                    "returnPhoneTask", String.valueOf(task(p, 2)), "returnPhoneFinishNow", String.valueOf(count(2, ev -> ev[0].equals(s(p, "id")), begin, end, false)),
                    "returnWXTask", String.valueOf(task(p, 3)), "returnWXFinishNow", String.valueOf(count(3, ev -> ev[0].equals(s(p, "id")), begin, end, false))));
            list.add(row);
        }
        return obj("returnBackUserTaskModelList", arr(list));
    }

    private String officeOf(String userId) { return s(find("users", "id", userId), "officeId"); }

    // ---- statistics ----

    /** The countable events of a kind (0 new member, 1 new WeChat friend, 2 phone visit, 3 WeChat visit): {staff id, office id, time, effective}. */
    private List<String[]> events(int kind) {
        List<String[]> list = new ArrayList<>();
        if (kind < 2) {
            for (JsonObject m : rows("members")) {
                String time = s(m, kind == 0 ? "memberCreated" : "wxAddTime");
                boolean bought = rows("expenses").stream().anyMatch(e -> s(e, "expenseDMobile").equals(s(m, "memberMobile")));
                if (!time.isEmpty()) list.add(new String[]{s(m, "memberAllotStaffid"), s(m, "memberAllotStore"), time, kind == 1 || bought ? "1" : "0"});
            }
        } else {
            for (JsonObject a : where("visits", a -> s(a, "accessForm").equals(kind == 2 ? "1" : "2"))) {
                list.add(new String[]{s(a, "userId"), officeOf(s(a, "userId")), s(a, "accessTime"), "1"});
            }
        }
        return list;
    }

    private long count(int kind, Predicate<String[]> who, String begin, String end, boolean effectiveOnly) {
        return events(kind).stream().filter(ev -> who.test(ev) && within(ev[2], begin, end) && (!effectiveOnly || "1".equals(ev[3]))).count();
    }

    private static int task(JsonObject user, int kind) {
        JsonObject tasks = user.getAsJsonObject("tasks");
        String key = Character.toLowerCase(KINDS[kind].charAt(0)) + KINDS[kind].substring(1);
        return tasks == null || !tasks.has(key) ? 0 : tasks.get(key).getAsInt();
    }

    private static String percent(long done, long task) { return task == 0 ? "0" : String.valueOf(Math.round(done * 100.0 / task)); }

    private JsonElement homePage(JsonObject in) {
        JsonObject u = user(in);
        String begin = bound(s(in, "beginTime")), end = bound(s(in, "endTime"));
        if ("4".equals(s(in, "dateType"))) { // 本月数据: the current month, whatever dates come with it
            LocalDate d = LocalDate.now().withDayOfMonth(1);
            begin = d.toString();
            end = d.plusMonths(1).toString();
        }
        String officeId = s(u, "officeId");
        Predicate<String[]> who = shopMember(u) ? ev -> ev[0].equals(s(u, "id")) : ev -> under(ev[1], officeId);
        List<JsonObject> people = shopMember(u) ? Arrays.asList(u) : staffUnder(officeId);
        JsonObject out = obj("areaName", officeName(officeId), "userName", s(u, "name"));
        for (int k = 0; k < KINDS.length; k++) {
            final int kind = k;
            long task = people.stream().mapToInt(p -> task(p, kind)).sum(), done = count(k, who, begin, end, false);
            merge(out, obj(KINDS[k] + "Task", String.valueOf(task), KINDS[k] + "Finished", String.valueOf(done), KINDS[k] + "FinishProportion", percent(done, task)));
        }
        return out;
    }

    /**
     * Ranking rows of one task kind (queryType 1-4) by level (querySubclass 1 region, 2 area, 3 shop, 4 person, 5 persons
     * of queryStationId), persons narrowed by queryUserType (4 region managers, 5 area managers, 6 shop managers, 8 clerks).
     */
    private JsonElement pkPage(JsonObject in) {
        JsonObject u = user(in);
        int kind = Math.max(0, Math.min(3, (int) num(s(in, "queryType")) - 1));
        String begin = bound(s(in, "beginTime")), end = bound(s(in, "endTime")), sub = s(in, "querySubclass"), userType = s(in, "queryUserType");
        String scope = s(in, "queryStationId").isEmpty() ? s(u, "officeId") : s(officeRef(s(in, "queryStationId")), "id");
        List<JsonObject> rows = new ArrayList<>();
        if (Arrays.asList("1", "2", "3").contains(sub)) {
            String type = String.valueOf(Integer.parseInt(sub) + 1);
            for (JsonObject o : where("offices", o -> s(o, "type").equals(type) && under(s(o, "id"), scope))) {
                JsonObject row = place(new JsonObject(), s(o, "id"));
                JsonObject boss = manager(s(o, "id"));
                merge(row, obj("mobile", s(boss, "mobile"), "userMobile", s(boss, "mobile"), "userWgjWxId", s(boss, "userWgjWxId")));
                rows.add(stat(row, kind, ev -> under(ev[1], s(o, "id")), staffUnder(s(o, "id")), begin, end));
            }
        } else {
            for (JsonObject p : rows("users")) {
                String officeType = s(office(s(p, "officeId")), "type");
                boolean fits = sub.equals("5") ? shopMember(p) : userType.equals("4") ? officeType.equals("2") : userType.equals("5") ? officeType.equals("3")
                        : userType.equals("6") ? s(p, "newUserType").equals("6") : userType.equals("8") ? shopMember(p)
                        : Arrays.asList("6", "8", "9").contains(s(p, "newUserType"));
                if (!fits || !under(s(p, "officeId"), scope)) continue;
                JsonObject row = place(new JsonObject(), s(p, "officeId"));
                long friends = where("members", m -> s(m, "memberAllotStaffid").equals(s(p, "id")) && !s(m, "isWechatFriend").isEmpty()).size();
                merge(row, obj("salesclerkName", s(p, "name"), "salesclerkNameId", s(p, "id"), "mobile", s(p, "mobile"), "userMobile", s(p, "mobile"),
                        "userWgjWxId", s(p, "userWgjWxId"), "userWxId", s(p, "userWgjWxId"), "friendTotal", String.valueOf(friends),
                        "onlineType", s(p, "onlineType"), "cardTime", s(p, "cardTime")));
                rows.add(stat(row, kind, ev -> ev[0].equals(s(p, "id")), Arrays.asList(p), begin, end));
            }
        }
        rows.sort(Comparator.comparingDouble(r -> -num(s(r, "finishQty"))));
        for (int k = 0; k < rows.size(); k++) {
            rows.get(k).addProperty("ranking", String.valueOf(k + 1));
            rows.get(k).addProperty("sort", k + 1);
        }
        total = "1";
        return obj("listData", arr(rows));
    }

    private JsonObject stat(JsonObject row, int kind, Predicate<String[]> who, List<JsonObject> people, String begin, String end) {
        long task = people.stream().mapToInt(p -> task(p, kind)).sum(), done = count(kind, who, begin, end, kind == 0);
        return merge(row, obj("taskQty", String.valueOf(task), "finishQty", String.valueOf(done), "memberNewAll", String.valueOf(count(kind, who, begin, end, false)),
                "proportion", percent(done, task), "isNewRecord", false, "isExpand", false));
    }

    /** Region, area and shop names, ids and managers of an office and its ancestors. */
    private JsonObject place(JsonObject row, String officeId) {
        row.addProperty("officeId", officeId);
        String[] levels = {"", "", "region", "area", "station"};
        for (JsonObject o = office(officeId); o != null; o = office(s(o, "pId"))) {
            int type = (int) num(s(o, "type"));
            if (type < 2 || type > 4) continue;
            JsonObject boss = manager(s(o, "id"));
            merge(row, obj(levels[type] + "Id", s(o, "id"), levels[type] + "Name", s(o, "name"), levels[type] + "Manager", s(boss, "name"),
                    levels[type] + "ManagerId", s(boss, "id")));
        }
        return row;
    }

    // ---- dictionaries, coupons, labels ----

    private String dictLabel(String type, String value) {
        for (JsonObject d : rows("dicts")) if (s(d, "type").equals(type) && s(d, "value").equals(value)) return s(d, "label");
        return "";
    }

    private JsonElement coupons(JsonObject in) {
        JsonObject page = page(rows("coupons"), in, "activities");
        merge(page, obj("total", page.get("pageCount"), "page", page.get("pageNo"), "page_size", page.get("pageSize")));
        return page;
    }

    private JsonElement acquireCoupon(JsonObject in) {
        JsonObject u = user(in);
        String mobile = s(member(s(in, "mobile")), "memberMobile");
        JsonObject c = need("coupons", "activity_id", s(in, "activityId"), "优惠券活动");
        if (!within(today(), s(c, "begin_date"), s(c, "end_date"), true)) throw new Fail("活动不在有效期内");
        long mine = where("couponRecords", r -> s(r, "mobile").equals(mobile) && s(r, "activityId").equals(s(c, "activity_id"))).size();
        if (mine >= num(s(c, "single_limit_qty"))) throw new Fail("该会员已领取过此优惠券");
        if (num(s(c, "issued_coupon_qty")) >= num(s(c, "plan_issue_coupon_qty"))) throw new Fail("优惠券已发完");
        c.addProperty("issued_coupon_qty", (int) num(s(c, "issued_coupon_qty")) + 1);
        state.getAsJsonArray("couponRecords").add(obj("mobile", mobile, "activityId", s(c, "activity_id"), "userId", s(u, "id"), "time", now()));
        return JsonNull.INSTANCE;
    }

    private Set<String> tagsOf(String mobile) {
        Set<String> ids = new HashSet<>();
        JsonElement tags = state.getAsJsonObject("memberTags").get(mobile);
        if (tags != null) for (JsonElement t : tags.getAsJsonArray()) ids.add(t.getAsString());
        return ids;
    }

    private JsonObject labelView(JsonObject l, boolean chosen) {
        return merge(l.deepCopy(), obj("param1", chosen ? "1" : "0", "isNewRecord", false));
    }

    private List<JsonObject> memberLabels(String mobile) {
        Set<String> ids = tagsOf(s(member(mobile), "memberMobile"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : rows("labels")) if (ids.contains(s(l, "id"))) list.add(labelView(l, true));
        return list;
    }

    private JsonElement labelList(JsonObject in) {
        Set<String> ids = tagsOf(s(in, "mobile"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : sorted(where("labels", l -> s(l, "type").equals(s(in, "type"))), "sequence", false)) list.add(labelView(l, ids.contains(s(l, "id"))));
        return page(list, in, "element");
    }

    private JsonElement addLabel(JsonObject in) {
        String content = s(in, "content").trim();
        if (content.isEmpty()) throw new Fail("标签内容不能为空");
        if (find("labels", "content", content) != null) throw new Fail("标签已存在");
        int id = rows("labels").stream().mapToInt(l -> (int) num(s(l, "id"))).max().orElse(0) + 1;
        long custom = where("labels", l -> s(l, "type").equals("1")).size();
        state.getAsJsonArray("labels").add(obj("id", String.valueOf(id), "content", content, "type", "1", "sequence", custom + 1));
        return obj("id", String.valueOf(id), "content", content);
    }

    private JsonElement setMemberLabels(JsonObject in) {
        String mobile = s(member(s(in, "mobile")), "memberMobile");
        JsonArray tags = in.has("tag") && in.get("tag").isJsonArray() ? in.getAsJsonArray("tag") : new JsonArray();
        for (JsonElement t : tags) need("labels", "id", t.getAsString(), "标签");
        state.getAsJsonObject("memberTags").add(mobile, tags.deepCopy());
        return JsonNull.INSTANCE;
    }

    // ---- camera, orders ----

    /** Captures at the user's shops, all or of one day. */
    private List<JsonObject> captures(JsonObject u, String day) {
        return where("captures", c -> under(s(c, "station"), s(u, "officeId")) && (day.isEmpty() || day(s(c, "captureTime")).equals(day)));
    }

    /** Newest first, as the camera service sends them: captureTime in epoch milliseconds. */
    private List<JsonObject> captureViews(JsonObject u, String day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : sorted(captures(u, day), "captureTime")) {
            long millis = LocalDateTime.parse(s(c, "captureTime"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            list.add(merge(c.deepCopy(), obj("captureTime", String.valueOf(millis))));
        }
        return list;
    }

    private JsonObject faceObject(Predicate<JsonObject> test) {
        for (JsonObject c : rows("captures")) for (JsonElement o : c.getAsJsonArray("objects")) if (test.test(o.getAsJsonObject())) return o.getAsJsonObject();
        return null;
    }

    private JsonElement bindFace(JsonObject in) {
        JsonObject capture = need("captures", "notifyId", s(in, "notifyId"), "抓拍记录");
        JsonObject face = null;
        for (JsonElement o : capture.getAsJsonArray("objects")) if (s(o.getAsJsonObject(), "id").equals(s(in, "id"))) face = o.getAsJsonObject();
        if (face == null) throw new Fail("人脸不存在");
        if ("1".equals(s(face, "customerStatus"))) throw new Fail("此顾客已绑定");
        JsonObject m = find("members", "memberMobile", s(in, "mobile"));
        face.addProperty("customerStatus", "1");
        face.addProperty("type", s(in, "type"));
        merge(face.getAsJsonObject("customer"), obj("userMobile", s(in, "mobile"), "userName", m == null ? s(in, "name") : s(m, "memberName")));
        for (JsonObject o : rows("orders")) {
            if (s(o, "memberPhone").equals(s(in, "mobile")) && day(s(o, "payTime")).equals(day(s(capture, "captureTime")))) o.addProperty("memberFaceId", "1");
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement memberBind(JsonObject in) {
        JsonObject face = faceObject(o -> s(o.getAsJsonObject("customer"), "faceId").equals(s(in, "faceId")));
        if (face == null || s(in, "faceId").isEmpty()) throw new Fail("人脸不存在");
        if (s(in, "userMobile").isEmpty()) throw new Fail("请输入手机号");
        JsonObject customer = face.getAsJsonObject("customer");
        for (String k : new String[]{"userMobile", "userName", "purchaseAmount", "lastPurchaseCommodity", "lastPurchaseStore", "userLevel"}) {
            if (!s(in, k).isEmpty()) customer.addProperty(k, s(in, k));
        }
        face.addProperty("customerStatus", "1");
        return JsonNull.INSTANCE;
    }

    private JsonElement pushRead(JsonObject in) {
        if (s(in, "textId").isEmpty()) throw new Fail("textId为空");
        state.getAsJsonArray("pushRead").add(s(in, "textId"));
        return JsonNull.INSTANCE;
    }

    private JsonElement orders(JsonObject in) {
        user(in);
        JsonObject shop = officeRef(s(in, "stationId"));
        if (shop == null) throw new Fail("门店不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : sorted(where("orders", o -> officeRef(s(o, "stationId")) != null && under(s(officeRef(s(o, "stationId")), "id"), s(shop, "id"))), "payTime")) {
            JsonObject v = o.deepCopy();
            v.remove("items");
            list.add(v);
        }
        JsonObject page = page(list, in, "orders");
        page.add("count", page.get("pageCount"));
        return page;
    }

    private JsonElement orderDetail(JsonObject in) {
        JsonObject order = need("orders", "orderId", s(in, "orderId"), "订单");
        List<JsonObject> items = new ArrayList<>();
        int n = 0;
        for (JsonElement i : order.getAsJsonArray("items")) {
            items.add(merge(i.getAsJsonObject().deepCopy(), obj("id", s(order, "orderId") + "-" + (++n), "orderId", s(order, "orderId"), "isNewRecord", false)));
        }
        return obj("list", arr(items));
    }

    // ---- call and chat logs ----

    private JsonElement apolloId(JsonObject in) {
        JsonElement id = state.getAsJsonObject("apolloIds").get(s(in, "code"));
        if (id == null) throw new Fail("未找到阿波罗ID");
        return obj("apolloId", id.getAsString());
    }

    private JsonElement callList(JsonObject in) {
        String begin = bound(s(in, "beginDate")), end = bound(s(in, "endDate"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : sorted(where("calls", c -> s(c, "apolloId").equals(s(in, "apolloId")) && s(c, "phoneNmber").contains(s(in, "phoneNumber"))
                && within(s(c, "createTime"), begin, end) && oneOf(s(c, "status"), s(in, "connectState"))), "createTime")) {
            list.add(merge(c.deepCopy(), obj("isPlay", false)));
        }
        return page(list, in, "element");
    }

    private List<JsonObject> calls(JsonObject in) {
        String begin = bound(s(in, "beginDate")), end = bound(s(in, "endDate"));
        return where("calls", c -> s(c, "apolloId").equals(s(in, "apolloId")) && within(s(c, "createTime"), begin, end));
    }

    /** "1" not connected, "2" connected under five minutes, "3" five to ten minutes. */
    private JsonElement callDurations(JsonObject in) {
        long[] n = new long[3];
        for (JsonObject c : calls(in)) {
            double secs = num(s(c, "time"));
            if ("0".equals(s(c, "status"))) n[0]++;
            else if (secs < 300) n[1]++;
            else if (secs < 600) n[2]++;
        }
        return obj("1", String.valueOf(n[0]), "2", String.valueOf(n[1]), "3", String.valueOf(n[2]));
    }

    /** "1" calls in, "2" calls out, "3" all. */
    private JsonElement callDirections(JsonObject in) {
        List<JsonObject> calls = calls(in);
        long incoming = calls.stream().filter(c -> "1".equals(s(c, "type"))).count();
        return obj("1", String.valueOf(incoming), "2", String.valueOf(calls.size() - incoming), "3", String.valueOf(calls.size()));
    }

    private static boolean talks(JsonObject chat, String apolloId) {
        return s(chat, "fromUser").equals(apolloId) || s(chat, "toUser").equals(apolloId);
    }

    private JsonElement chatList(JsonObject in) {
        String begin = bound(s(in, "beginDate")), end = bound(s(in, "endDate"));
        List<JsonObject> list = where("chats", c -> talks(c, s(in, "customerManagerApolloId")) && talks(c, s(in, "customerApolloId"))
                && within(s(c, "wechatTime"), begin, end));
        list.sort(Comparator.comparing(c -> s(c, "wechatTime")));
        return page(list, in, "element");
    }

    /** Per customer the manager chatted with in the dates: "1" no reply, "2" 1-4 replies, "3" 5-9 replies. */
    private JsonElement chatReplies(JsonObject in) {
        String me = s(in, "apolloId"), begin = bound(s(in, "beginDate")), end = bound(s(in, "endDate"));
        Map<String, Long> replies = new HashMap<>();
        for (JsonObject c : where("chats", c -> talks(c, me) && within(s(c, "wechatTime"), begin, end))) {
            String customer = s(c, "fromUser").equals(me) ? s(c, "toUser") : s(c, "fromUser");
            replies.merge(customer, s(c, "fromUser").equals(me) ? 1L : 0L, Long::sum);
        }
        long[] n = new long[3];
        for (long r : replies.values()) {
            if (r == 0) n[0]++;
            else if (r < 5) n[1]++;
            else if (r < 10) n[2]++;
        }
        return obj("1", String.valueOf(n[0]), "2", String.valueOf(n[1]), "3", String.valueOf(n[2]));
    }

    // ---- generic helpers ----

    private List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return rows(table).stream().filter(test).collect(Collectors.toList());
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject r : rows(table)) if (s(r, key).equals(value)) return r;
        return null;
    }

    private JsonObject need(String table, String key, String value, String what) {
        JsonObject r = value.isEmpty() ? null : find(table, key, value);
        if (r == null) throw new Fail(what + "不存在");
        return r;
    }

    private List<JsonObject> byMember(String table, String key, JsonObject in) {
        String mobile = s(member(s(in, "memberMobile")), "memberMobile");
        return where(table, r -> s(r, key).equals(mobile));
    }

    /** Newest first by a time field. */
    private static List<JsonObject> sorted(List<JsonObject> list, String key) { return sorted(list, key, true); }

    private static List<JsonObject> sorted(List<JsonObject> list, String key, boolean descending) {
        Comparator<JsonObject> c = Comparator.comparing(r -> s(r, key).matches("\\d+") ? String.format("%012d", Long.parseLong(s(r, key))) : s(r, key));
        list.sort(descending ? c.reversed() : c);
        return list;
    }

    /** One page (pageNo from 1, pageSize) under listKey with the counts in both naming styles the entities use. */
    private JsonObject page(List<JsonObject> list, JsonObject in, String listKey) {
        int size = (int) num(s(in, "pageSize"));
        if (size <= 0) size = Math.max(1, list.size());
        int no = Math.max(1, (int) num(s(in, "pageNo")));
        int pages = (list.size() + size - 1) / size;
        List<JsonObject> rows = list.subList(Math.min(list.size(), (no - 1) * size), Math.min(list.size(), no * size));
        total = String.valueOf(pages); // the screens read the envelope's total as the page count
        return obj(listKey, arr(rows), "pageNo", no, "pageSize", size, "pageCount", list.size(), "pageTotal", pages,
                "totalElement", list.size(), "totalPage", pages);
    }

    private static boolean oneOf(String value, String wanted) {
        return wanted.isEmpty() || Arrays.asList(wanted.split(",")).contains(value);
    }

    private static String day(String time) { return time.length() >= 10 ? time.substring(0, 10) : time; }

    /** A date bound as sent, or "" (open) when it is not a date (e.g. "null"). */
    private static String bound(String date) { return date.matches("\\d{4}-\\d{2}-\\d{2}.*") ? day(date) : ""; }

    /** In [begin, end): the app's ranges end on the day after the last day they cover. */
    private static boolean within(String time, String begin, String end) { return within(time, begin, end, false); }

    private static boolean within(String time, String begin, String end, boolean endIncluded) {
        String d = day(time);
        return !d.isEmpty() && (begin.isEmpty() || d.compareTo(day(begin)) >= 0) && (end.isEmpty() || d.compareTo(day(end)) < (endIncluded ? 1 : 0));
    }

    private static String today() { return LocalDate.now().toString(); }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double amount) { return String.format("%.2f", amount); }

    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2) {
            Object v = pairs[k + 1];
            o.add((String) pairs[k], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    private static JsonObject parse(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("参数格式错误");
        }
    }

    private static JsonObject load() {
        InputStream seed = CrmServer.class.getResourceAsStream("/crm-seed.json");
        if (seed == null) throw new IllegalStateException("crm-seed.json is not on the classpath");
        JsonObject state = dates(new JsonParser().parse(new InputStreamReader(seed, StandardCharsets.UTF_8))).getAsJsonObject();
        JsonObject defaults = state.getAsJsonObject("defaults");
        for (Map.Entry<String, JsonElement> table : defaults.entrySet()) {
            for (JsonElement row : state.getAsJsonArray(table.getKey())) {
                for (Map.Entry<String, JsonElement> d : table.getValue().getAsJsonObject().entrySet()) {
                    if (!row.getAsJsonObject().has(d.getKey())) row.getAsJsonObject().add(d.getKey(), d.getValue().deepCopy());
                }
            }
        }
        return state;
    }

    /** Replaces "@N rest" strings by the date today+N followed by rest. */
    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(dates(x.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int k = 0; k < a.size(); k++) a.set(k, dates(a.get(k)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(e.getAsString());
            if (m.matches()) return new JsonPrimitive(LocalDate.now().plusDays(Long.parseLong(m.group(1))) + m.group(2));
        }
        return e;
    }
}
