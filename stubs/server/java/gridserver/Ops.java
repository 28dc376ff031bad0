// Stand-in for the app's backend server: the operations a route can name (routes.tsv), on the
// collections of the in-memory store. Options per route: auth=no (no session needed),
// sensitive=yes (asks the sensitive-data password first), mine=FIELD (only the session user's
// records), where=FIELD:VALUE, search=PARAM:FIELD|FIELD, key=PARAM:FIELD, shape=rows|list|first,
// rows=NAME, total=NAME, success=number (the envelope's success as 1/0, not "1"/"0"),
// of=... (the counts operation: several counts in one nested answer), set=FIELD:VALUE (save also
// sets that field), wrap=NAME (detail answers {NAME: record}), near=LAT:LNG:METRES|FIELD (only
// records that close to the point those parameters give, nearest first), ignore=PARAM|PARAM (not
// filters), by=FIELD / at=FIELD (save puts the user's name / the time in a new record),
// to/take/drop (the move operation), types=COLLECTION (visitPersons).
// where and set may list several FIELD:VALUE pairs joined by |; link=PARAM:FIELD (only records
// whose FIELD is that parameter); list and detail answer each record with as=NAME=FIELD|...
// (copies), text=LABEL=FIELD|... (a text list of {code, text, value}), profile=NAME=FIELD|...
// (a nested profile), others=NAME|... (otherInfos) and join=NAME=COLLECTION.FIELD@KEY; absent=null (detail answers null for no
// record); answer=valid (save answers {isValid, validaionMessage, id}); the mark operation
// (updates the records the key parameter lists, comma-separated; done=/missing= messages) and
// the summary operation (say=TEXT with {n}, the number of matching records); the execute operation
// (an action on a record: log=, files=, to=, keep=), the check operation (refuse=FIELD:MESSAGE
// while the record has that field) and the edit operation (text=, files=); anyof=PARAM|PARAM (a
// comma-separated value of that parameter matches any of its parts). save also takes drop=F|F
// (removes those fields) and answer=win ({win: true}); delete takes answer=null (data null); the
// groups operation (by=FIELD, time=FIELD) and the markRead operation (read 1 and readTime on the
// selected records); range=FROM:TO:FIELD (only records whose FIELD date lies from the FROM to the
// TO parameter's date, or number; several joined by | must all hold).
// list also takes day=PARAM:FIELD (records whose FIELD is the day of that date-time parameter);
// save takes user=FIELD:USERFIELD|... (a new record gets those fields of the user) and
// files=PARAM (that list of upload ids becomes the uploads, with their number in PARAMCount)
// and require=PARAM:MESSAGE (answers {isValid false, MESSAGE} while PARAM is empty);
// the logStats operation (logs=COLLECTION: work-log marks per day of a week or week of a month),
// signInit / sign / signCalendar (groups=COLLECTION: the day's sign in a sign group), the
// addressBook operation (depts=COLLECTION) and the activity operation (a party activity saved
// with its submitFiles and isRelease).
// A parameter value "all" filters nothing. save also takes stamp=F|F (now, on every save),
// number=FIELD:PREFIX (a new number), rename=FROM:TO|... (a posted field stored under another name),
// fill=NAME=COLLECTION.FIELD@KEY (like join, stored), answers=FIELD:COLLECTION (indicator answers grouped by
// page), attach=FIELD (file refs {id, code} expanded) and wrap=NAME ({NAME: record}); delete takes
// answer=valid; the staff operation (departments and users to pick, depts=COLLECTION); list also
// takes alias=PARAM:FIELD|... (a given parameter matched against another field); the indicators
// operation (a check type's indicator pages and the user's own items, custom=COLLECTION); list
// takes within=PARAM:FIELD:COLLECTION (FIELD is that code or one of its sub-items there).
// list and counts take grid=FIELD|FIELD (only records whose FIELD lies in the user's own grid: the
// gridTree entry named as the user's departName and what lies under it; a department outside the
// tree sees all); save takes lists=FIELD|FIELD (a new record starts with those empty lists) and fill
// with KEY LAT:LNG (the record of COLLECTION whose radius holds the point of the record's LAT and
// LNG, nearest first); markRead takes key=PARAM:FIELD (only the record that parameter names; an
// empty one names none).
// detail takes value=FIELD (answers that field alone) and or=COLLECTION (looked in when the first
// has no such record); link with its parameter absent takes the records without that field.
// A where value may be empty (FIELD: takes records without that field); list also takes
// share=PARAM:FIELD (records whose FIELD is that of the record the parameter names by id); list
// and detail answer set=FIELD:VALUE as fixed fields; move takes only the records where selects;
// mark takes answer=text (data is the done= message, a missing record fails with missing=).
// The statistics operations (tally, ratio, profile, places, leader) and page are in Stats.java.
// Video calls: userSig, imTree (depts=, tree=), imCount (depts=, online=); the live operation
// (a broadcast with its rtmp address); the log collector: logRegist and logUpload (devices=).
// list and counts take area=PARAM:FIELD|... (a grid pick: only records whose FIELD is the gridTree
// entry that parameter names by id, or lies under it, as a street's grids do).
// A list-valued parameter (a JSON list in the body) matches a record whose field is one of its
// values, and a list-valued field one of whose items the parameter holds; an empty list filters nothing.
// list with shape=first takes none=FIELD:VALUE|... (the answer while no record matches).
// list also takes like=PARAM:FIELD|... (only records whose FIELD holds that parameter as a part);
// list and detail take names=FIELD:DOMAIN|... (FIELD answered as the text of the domains
// collection's DOMAIN choice whose value it holds).
// list and counts take under=PARAM:FIELD:COLLECTION (only records whose FIELD is the value of the
// COLLECTION tree entry {value, text, children} that parameter names, or lies under it, as a
// type's sub-types do).
// save takes tree=NAME=COLLECTION@KEY (NAME gets the texts, joined by /, of the COLLECTION tree's
// entries {value, text, children} from the top down to the one whose value is the record's KEY).
package gridserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Ops {
    private static final Random RANDOM = new Random();
    private static final List<String> NOT_FILTERS = java.util.Arrays.asList(
            "offset", "limit", "page", "pageSize", "CIGToken", "token");

    static void run(Route route, Exchange ex) {
        if (!route.option("auth", "yes").equals("no") && ex.session() == null) {
            ex.fail("tokenExpire", "登录已失效，请重新登录", 200);
            return;
        }
        if (route.option("sensitive", "no").equals("yes") && !sensitiveChecked(ex)) {
            return;
        }
        ex.numericSuccess = route.option("success", "text").equals("number");
        Store store = ex.server.store;
        String c = route.collection;
        switch (route.op) {
            case "login":
                login(route, ex);
                break;
            case "sendCode":
                sendCode(ex);
                break;
            case "info":
                ex.ok(userView(ex.user(), ex.token()));
                break;
            case "logout":
                store.delete("sessions", "token", ex.token());
                ex.ok("1");
                break;
            case "checkPwd": {
                Map<String, Object> user = ex.user();
                boolean right = Store.same(user.get("sensitivePwd"), ex.param("rpwd"));
                if (right) {
                    ex.session().put("sensitiveOk", true);
                }
                ex.ok(right ? "1" : "0");
                break;
            }
            case "setPwd":
                setPassword(route, ex);
                break;
            case "changeUser":
                changeUser(ex);
                break;
            case "list":
                list(route, ex);
                break;
            case "detail": {
                String[] key = route.option("key", "id:id").split(":");
                Map<String, Object> record = store.find(c, key[1], ex.param(key[0]));
                if (record == null && route.options.containsKey("or")) {
                    record = store.find(route.options.get("or"), key[1], ex.param(key[0]));
                }
                if (record == null && route.option("absent", "error").equals("null")) {
                    ex.ok(null);
                } else if (record == null) {
                    ex.error("记录不存在");
                } else if (route.options.containsKey("value")) {
                    ex.ok(view(route, record, store).get(route.options.get("value")));
                } else {
                    ex.ok(route.options.containsKey("wrap") ? java.util.Collections.singletonMap(route.options.get("wrap"), view(route, record, store)) : view(route, record, store));
                }
                break;
            }
            case "save":
                save(route, ex);
                break;
            case "delete":
                delete(route, ex);
                break;
            case "count":
                ex.ok(matching(route, ex).size());
                break;
            case "counts":
                ex.ok(counts(route, ex));
                break;
            case "summary":
                ex.ok(java.util.Collections.singletonMap("text", route.option("say", "{n}").replace("{n}", String.valueOf(matching(route, ex).size()))));
                break;
            case "mark":
                mark(route, ex);
                break;
            case "upload":
                upload(ex);
                break;
            case "move":
                move(route, ex);
                break;
            case "domains":
                ex.ok(domains(store, c, ex.param("domainNames")));
                break;
            case "visitPersons":
                if (ex.param("subtype") == null || ex.param("subtype").isEmpty()) {
                    ex.ok(domains(store, route.option("types", "visitTypes"), "focusControl,focusService"));
                } else {
                    list(route, ex);
                }
                break;
            case "unique": {
                String[] key = route.option("key", "id:id").split(":");
                if (store.find(c, key[1], ex.param(key[0])) == null) {
                    ex.ok("1");
                } else {
                    ex.error("已存在");
                }
                break;
            }
            case "execute":
                execute(route, ex);
                break;
            case "staff":
                ex.ok(staff(route, ex));
                break;
            case "indicators":
                ex.ok(indicators(route, ex));
                break;
            case "check": {
                String[] key = route.option("key", "id:id").split(":");
                String[] refuse = route.option("refuse", "").split(":", 2);
                Map<String, Object> record = store.find(c, key[1], ex.param(key[0]));
                if (record == null) {
                    ex.error("记录不存在");
                } else if (!Store.text(record.get(refuse[0])).isEmpty()) {
                    ex.error(refuse[1]);
                } else {
                    ex.ok("1");
                }
                break;
            }
            case "edit":
                edit(route, ex);
                break;
            case "groups":
                ex.ok(groups(route, ex));
                break;
            case "markRead":
                ex.ok(markRead(route, ex));
                break;
            case "logStats":
                ex.ok(logStats(route, ex));
                break;
            case "signInit":
                signInit(route, ex);
                break;
            case "sign":
                sign(route, ex);
                break;
            case "signCalendar":
                ex.ok(signCalendar(route, ex));
                break;
            case "addressBook":
                ex.ok(addressBook(route, ex));
                break;
            case "activity":
                activity(route, ex);
                break;
            case "tally":
            case "ratio":
            case "profile":
            case "places":
            case "leader":
            case "page":
                Stats.run(route, ex);
                break;
            case "userSig": {
                Map<String, Object> sig = new LinkedHashMap<>(first(store, c));
                sig.put("userSig", UUID.randomUUID().toString().replace("-", ""));
                ex.ok(sig);
                break;
            }
            case "imTree":
                ex.ok(imTree(route, ex));
                break;
            case "imCount":
                ex.ok(imCount(route, ex));
                break;
            case "live":
                live(route, ex);
                break;
            case "logRegist":
            case "logUpload":
                logServer(route, ex);
                break;
            case "config": {
                Map<String, Object> config = new LinkedHashMap<>(first(store, c));
                config.put("fileServer", "http://" + ex.host() + "/");
                ex.ok(config);
                break;
            }
            default:
                throw new IllegalStateException("unknown operation " + route.op);
        }
    }

    private static Map<String, Object> first(Store store, String collection) {
        List<Map<String, Object>> all = store.all(collection);
        return all.isEmpty() ? new LinkedHashMap<String, Object>() : all.get(0);
    }

    /** MG_1 asks for the sensitive-data password; MG_2 asks to set one first. */
    private static boolean sensitiveChecked(Exchange ex) {
        Map<String, Object> session = ex.session();
        if (Boolean.TRUE.equals(session.get("sensitiveOk"))) {
            return true;
        }
        Map<String, Object> user = ex.user();
        String code = Store.text(user.get("sensitivePwd")).isEmpty() ? "MG_2" : "MG_1";
        ex.fail(code, "请验证敏感数据密码", 200, "phone", user.get("phone"));
        return false;
    }

    private static void login(Route route, Exchange ex) {
        Store store = ex.server.store;
        Map<String, Object> user;
        switch (route.option("by", "password")) {
            case "code": {
                user = store.find("users", "phone", ex.param("phone"));
                if (user == null || !codeMatches(ex, user)) {
                    ex.error("验证码错误");
                    return;
                }
                if (!deviceTrusted(ex, user)) {
                    return;
                }
                break;
            }
            case "ticket": {
                Map<String, Object> ticket = store.find("tickets", "ticket", ex.param("ticket"));
                user = ticket == null ? null : store.find("users", "userId", ticket.get("userId"));
                if (user == null) {
                    ex.error("票据无效");
                    return;
                }
                store.delete("tickets", "ticket", ex.param("ticket"));
                break;
            }
            case "device": {
                // after a phone login the phone stands in the userId
                user = store.find("users", "userId", ex.param("userId"));
                if (user == null) {
                    user = store.find("users", "phone", ex.param("userId"));
                }
                if (user == null || !codeMatches(ex, user)) {
                    ex.error("验证码错误");
                    return;
                }
                trustDevice(store, user, ex.call.headers);
                break;
            }
            default: {
                user = store.find("users", "userId", ex.param("userId"));
                if (user == null || !Store.same(user.get("password"), ex.param("password"))) {
                    ex.error("用户名或密码错误");
                    return;
                }
                if (!deviceTrusted(ex, user)) {
                    return;
                }
            }
        }
        String token = newSession(store, user);
        ex.setCookie("CIGToken", token);
        ex.ok(userView(user, token));
    }

    private static String newSession(Store store, Map<String, Object> user) {
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("token", UUID.randomUUID().toString().replace("-", ""));
        session.put("userId", user.get("userId"));
        store.insert("sessions", session);
        return (String) session.get("token");
    }

    /** A user whose checkDevice is on logs in only from a trusted device: XR_1 asks for an SMS check, XR_2 when full. */
    private static boolean deviceTrusted(Exchange ex, Map<String, Object> user) {
        if (!Boolean.TRUE.equals(user.get("checkDevice"))) {
            return true;
        }
        String device = ex.call.headers.get("macaddress");
        int trusted = 0;
        for (Map<String, Object> d : ex.server.store.all("devices")) {
            if (Store.same(d.get("userId"), user.get("userId"))) {
                if (Store.same(d.get("deviceId"), device)) {
                    return true;
                }
                trusted++;
            }
        }
        if (trusted >= (int) Double.parseDouble(Store.text(user.get("deviceLimit")).isEmpty() ? "99" : Store.text(user.get("deviceLimit")))) {
            ex.fail("XR_2", "非信任设备，达到绑定上限", 200);
        } else {
            ex.fail("XR_1", "非信任设备，请短信验证", 200, "phone", user.get("phone"), "token", "");
        }
        return false;
    }

    /** Trusts the device the request's headers describe: named by its maker and model, a phone (type 1). */
    private static void trustDevice(Store store, Map<String, Object> user, Map<String, String> headers) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("userId", user.get("userId"));
        record.put("deviceId", headers.get("macaddress"));
        record.put("name", headers.get("phonetype") + " " + headers.get("phonenum"));
        record.put("type", "1");
        record.put("category", "手机");
        store.insert("devices", record);
    }

    /** Sends an SMS code (kept in the "codes" collection) and answers its ticket. */
    private static void sendCode(Exchange ex) {
        Store store = ex.server.store;
        String who = ex.param("userId") != null ? ex.param("userId") : ex.param("phone");
        Map<String, Object> user = store.find("users", "userId", who);
        if (user == null) {
            user = store.find("users", "phone", who);
        }
        if (user == null) {
            ex.error("用户不存在");
            return;
        }
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("ticket", UUID.randomUUID().toString().replace("-", ""));
        code.put("userId", user.get("userId"));
        code.put("phone", user.get("phone"));
        code.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        store.insert("codes", code);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ticket", code.get("ticket"));
        ex.ok(answer);
    }

    private static boolean codeMatches(Exchange ex, Map<String, Object> user) {
        Map<String, Object> code = ex.server.store.find("codes", "ticket", ex.param("ticket"));
        return code != null && Store.same(code.get("userId"), user.get("userId"))
                && Store.same(code.get("code"), ex.param("code"));
    }

    /**
     * Sets the password field the route names after checking the SMS code; a forgotten password
     * comes with the phone alone (the phone checked the code it sent by SMS itself).
     */
    private static void setPassword(Route route, Exchange ex) {
        Store store = ex.server.store;
        if (ex.param("code") == null && ex.param("phone") != null) {
            Map<String, Object> user = store.find("users", "phone", ex.param("phone"));
            if (user == null) {
                ex.error("用户不存在");
                return;
            }
            user.put(route.option("field", "password"), ex.param("rpwd"));
            ex.ok("1");
            return;
        }
        Map<String, Object> user = ex.param("userId") == null ? ex.user() : store.find("users", "userId", ex.param("userId"));
        if (user == null || !codeMatches(ex, user)) {
            ex.error("验证码错误");
            return;
        }
        user.put(route.option("field", "password"), ex.param("rpwd"));
        store.delete("codes", "ticket", ex.param("ticket"));
        ex.ok("1");
    }

    /** Switches the session to another of the user's account users. */
    private static void changeUser(Exchange ex) {
        Map<String, Object> user = ex.user();
        Object accounts = user.get("accountUsers");
        if (accounts instanceof List) {
            for (Object account : (List<?>) accounts) {
                if (account instanceof Map && Store.same(((Map<?, ?>) account).get("userId"), ex.param("userId"))) {
                    ex.session().put("userId", ex.param("userId"));
                    ex.ok("1");
                    return;
                }
            }
        }
        ex.error("无此角色");
    }

    private static Map<String, Object> userView(Map<String, Object> user, String token) {
        Map<String, Object> view = new LinkedHashMap<>(user);
        view.remove("password");
        view.remove("sensitivePwd");
        view.put("token", token);
        return view;
    }

    /** Counts per entry of "of" (NAME.NAME:COLLECTION[:FIELD=VALUE], joined by |), nested by the dotted name. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> counts(Route route, Exchange ex) {
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String entry : route.option("of", "").split("\\|")) {
            String[] part = entry.split(":");
            Route count = new Route();
            count.collection = part[1];
            if (part.length > 2) {
                count.options.put("where", part[2].replace('=', ':'));
            }
            for (String passed : new String[]{"search", "grid", "area", "anyof", "range", "alias", "under"}) {
                if (route.options.containsKey(passed)) {
                    count.options.put(passed, route.options.get(passed));
                }
            }
            String[] name = part[0].split("\\.");
            Map<String, Object> node = answer;
            for (int i = 0; i < name.length - 1; i++) {
                node = (Map<String, Object>) node.computeIfAbsent(name[i], k -> new LinkedHashMap<String, Object>());
            }
            node.put(name[name.length - 1], matching(count, ex).size());
        }
        return answer;
    }

    /** The records of the route's collection that the request's parameters select. */
    static List<Map<String, Object>> matching(Route route, Exchange ex) {
        List<Map<String, Object>> all = ex.server.store.all(route.collection);
        List<Map<String, Object>> out = new ArrayList<>();
        String mine = route.options.get("mine");
        String[] link = route.options.containsKey("link") ? route.options.get("link").split(":") : null;
        String[] share = route.options.containsKey("share") ? route.options.get("share").split(":") : null;
        Map<String, Object> sharer = share == null ? null : ex.server.store.find(route.collection, "id", ex.param(share[0]));
        if (share != null && sharer == null) {
            return out;
        }
        String[] search = route.options.containsKey("search") ? route.options.get("search").split(":") : null;
        List<String> anyOf = java.util.Arrays.asList(route.option("anyof", "").split("\\|"));
        String[] near = route.options.containsKey("near") ? route.options.get("near").split(":") : null;
        String[] range = route.options.containsKey("range") ? route.options.get("range").split("[:|]") : null;
        String[] day = route.options.containsKey("day") ? route.options.get("day").split(":") : null;
        String[] grid = route.options.containsKey("grid") ? route.options.get("grid").split("\\|") : null;
        Map<String, Object> area = grid == null ? null : Stats.userArea(ex);
        List<String> ignored = new ArrayList<>(java.util.Arrays.asList(route.option("ignore", "").split("\\|")));
        if (near != null) {
            ignored.add(near[0]);
            ignored.add(near[1]);
        }
        if (link != null) {
            ignored.add(link[0]);
        }
        if (share != null) {
            ignored.add(share[0]);
        }
        String[] within = route.options.containsKey("within") ? route.options.get("within").split(":") : null;
        if (within != null) {
            ignored.add(within[0]);
        }
        for (int i = 0; range != null && i < range.length; i += 3) {
            ignored.add(range[i]);
            ignored.add(range[i + 1]);
        }
        if (day != null) {
            ignored.add(day[0]);
        }
        for (String[] pick : pairs(route.options.get("area"), ":")) {
            ignored.add(pick[0]);
        }
        for (String[] like : pairs(route.options.get("like"), ":")) {
            ignored.add(like[0]);
        }
        String[] under = route.options.containsKey("under") ? route.options.get("under").split(":") : null;
        if (under != null) {
            ignored.add(under[0]);
        }
        synchronized (ex.server.store) {
            next:
            for (Map<String, Object> record : all) {
                if (mine != null && !Store.same(record.get(mine), ex.user().get("userId"))) {
                    continue;
                }
                if (!fits(route, record)) {
                    continue;
                }
                if (link != null && !Store.text(record.get(link[1])).equals(Store.text(ex.param(link[0])))) {
                    continue;
                }
                if (area != null && java.util.Arrays.stream(grid).noneMatch(field -> Stats.holds(area, record.get(field)))) {
                    continue;
                }
                if (sharer != null && !Store.same(record.get(share[1]), sharer.get(share[1]))) {
                    continue;
                }
                if (within != null && !Store.text(ex.param(within[0])).isEmpty() && !within(ex.server.store, within, record, ex.param(within[0]))) {
                    continue;
                }
                for (String[] alias : pairs(route.options.get("alias"), ":")) {
                    if (!Store.text(ex.param(alias[0])).isEmpty() && !Store.same(record.get(alias[1]), ex.param(alias[0]))) {
                        continue next;
                    }
                }
                if (day != null && !Store.same(record.get(day[1]), Store.text(ex.param(day[0])).split(" ")[0])) {
                    continue;
                }
                for (String[] pick : pairs(route.options.get("area"), ":")) {
                    Map<String, Object> node = Stats.node(ex.server.store.all("gridTree"), "id", ex.param(pick[0]));
                    if (!Store.text(ex.param(pick[0])).isEmpty() && (node == null || !Stats.holds(node, record.get(pick[1])))) {
                        continue next;
                    }
                }
                for (String[] like : pairs(route.options.get("like"), ":")) {
                    if (!Store.text(record.get(like[1])).contains(Store.text(ex.param(like[0])))) {
                        continue next;
                    }
                }
                if (under != null && !Store.text(ex.param(under[0])).isEmpty() && !under(ex.server.store, under, record, ex.param(under[0]))) {
                    continue;
                }
                for (Map.Entry<String, Object> p : ex.call.params.entrySet()) {
                    String value = Store.text(p.getValue());
                    if (NOT_FILTERS.contains(p.getKey()) || ignored.contains(p.getKey()) || value.isEmpty() || value.equals("all") || !hasField(all, p.getKey())) {
                        continue;
                    }
                    if (p.getValue() instanceof List || record.get(p.getKey()) instanceof List) {
                        if (!shares(p.getValue(), record.get(p.getKey()))) {
                            continue next;
                        }
                    } else if (!Store.same(record.get(p.getKey()), value) && !(anyOf.contains(p.getKey())
                            && java.util.Arrays.asList(value.split(",")).contains(Store.text(record.get(p.getKey()))))) {
                        continue next;
                    }
                }
                if (search != null && ex.param(search[0]) != null && !ex.param(search[0]).isEmpty()) {
                    boolean found = false;
                    for (String field : search[1].split("\\|")) {
                        found |= Store.text(record.get(field)).contains(ex.param(search[0]));
                    }
                    if (!found) {
                        continue;
                    }
                }
                if (range != null && !inRange(ex, range, record)) {
                    continue;
                }
                if (near != null && distance(ex, near, record) > (near[2].matches("[0-9.]+")
                        ? Double.parseDouble(near[2]) : Double.parseDouble(Store.text(record.get(near[2]))))) {
                    continue;
                }
                out.add(record);
            }
        }
        if (near != null) {
            out.sort(java.util.Comparator.comparingDouble(r -> distance(ex, near, r)));
        }
        return out;
    }

    /** Whether a parameter and a record's field, either of them a list, have a value in common; an empty list filters nothing. */
    private static boolean shares(Object wanted, Object held) {
        List<?> values = wanted instanceof List ? (List<?>) wanted : java.util.Collections.singletonList(wanted);
        List<?> fields = held instanceof List ? (List<?>) held : java.util.Collections.singletonList(held);
        return values.isEmpty() || values.stream().anyMatch(v -> fields.stream().anyMatch(f -> Store.same(f, v)));
    }

    /** Whether the record's FIELD is the code or one of the sub-item codes of the COLLECTION entry with that code. */
    private static boolean within(Store store, String[] within, Map<String, Object> record, String code) {
        if (Store.same(record.get(within[1]), code)) {
            return true;
        }
        Map<String, Object> parent = store.find(within[2], "code", code);
        for (Object item : parent != null && parent.get("items") instanceof List ? (List<?>) parent.get("items") : new ArrayList<Object>()) {
            if (item instanceof Map && Store.same(((Map<?, ?>) item).get("code"), record.get(within[1]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Metres between the point the near option's parameters give and the record's latitude and
     * longitude; 0 while the request names no point.
     */
    private static double distance(Exchange ex, String[] near, Map<String, Object> record) {
        String lat = ex.param(near[0]);
        String lng = ex.param(near[1]);
        return lat == null || lng == null || lat.isEmpty() || lng.isEmpty() ? 0 : metres(lat, lng, record);
    }

    /** Metres between the point and the record's latitude and longitude. */
    private static double metres(String lat, String lng, Map<String, Object> record) {
        double dLat = Math.toRadians(Double.parseDouble(Store.text(record.get("latitude"))) - Double.parseDouble(lat));
        double dLng = Math.toRadians(Double.parseDouble(Store.text(record.get("longitude"))) - Double.parseDouble(lng))
                * Math.cos(Math.toRadians(Double.parseDouble(lat)));
        return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
    }

    /** The record of the collection nearest the point whose radius holds it, or null (also for no point). */
    private static Map<String, Object> nearest(Store store, String collection, String lat, String lng) {
        Map<String, Object> found = null;
        for (Map<String, Object> record : lat.isEmpty() || lng.isEmpty() ? new ArrayList<Map<String, Object>>() : store.all(collection)) {
            double metres = metres(lat, lng, record);
            if (metres <= Double.parseDouble(Store.text(record.get("radius"))) && (found == null || metres < metres(lat, lng, found))) {
                found = record;
            }
        }
        return found;
    }

    /** Whether each FROM:TO:FIELD field of the record (a number, or a date by its yyyy-MM-dd part) lies within the FROM and TO parameters, where given. */
    private static boolean inRange(Exchange ex, String[] range, Map<String, Object> record) {
        for (int i = 0; i < range.length; i += 3) {
            String date = Store.text(record.get(range[i + 2]));
            date = date.length() > 10 ? date.substring(0, 10) : date;
            String from = Store.text(ex.param(range[i]));
            String to = Store.text(ex.param(range[i + 1]));
            if (!(from.isEmpty() || compare(date, from) >= 0) || !(to.isEmpty() || compare(date, to) <= 0)) {
                return false;
            }
        }
        return true;
    }

    /** Numbers compare as numbers, other texts (dates) as texts. */
    private static int compare(String a, String b) {
        return a.matches("[0-9.]+") && b.matches("[0-9.]+") ? Double.compare(Double.parseDouble(a), Double.parseDouble(b)) : a.compareTo(b);
    }

    /** Whether the record's FIELD is the value of the COLLECTION tree entry with that value, or of one under it. */
    private static boolean under(Store store, String[] under, Map<String, Object> record, String value) {
        Map<String, Object> node = Stats.node(store.all(under[2]), "value", value);
        return node != null && Stats.node(java.util.Collections.singletonList(node), "value", record.get(under[1])) != null;
    }

    /** The texts of the tree's entries {value, text, children} from the top down to the one with that value, joined by /; "" for none. */
    private static String path(List<?> nodes, Object value) {
        for (Object o : nodes) {
            Map<?, ?> node = (Map<?, ?>) o;
            String below = node.get("children") instanceof List ? path((List<?>) node.get("children"), value) : "";
            if (Store.same(node.get("value"), value) || !below.isEmpty()) {
                return node.get("text") + (below.isEmpty() ? "" : "/" + below);
            }
        }
        return "";
    }

    /** Whether the record holds each FIELD:VALUE of the where option (an empty VALUE: the field is absent or empty). */
    private static boolean fits(Route route, Map<String, Object> record) {
        for (String[] pair : pairs(route.options.get("where"), ":")) {
            if (!Store.text(record.get(pair[0])).equals(pair[1])) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasField(List<Map<String, Object>> all, String field) {
        for (Map<String, Object> record : all) {
            if (record.containsKey(field)) {
                return true;
            }
        }
        return false;
    }

    /** Pages by offset/limit; answers {total, rows}, the plain list, or the first record. */
    private static void list(Route route, Exchange ex) {
        List<Map<String, Object>> found = matching(route, ex);
        int offset = ex.param("offset") == null ? 0 : (int) Double.parseDouble(ex.param("offset"));
        int limit = ex.param("limit") == null ? found.size() : (int) Double.parseDouble(ex.param("limit"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> record : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            page.add(view(route, record, ex.server.store));
        }
        switch (route.option("shape", "rows")) {
            case "list":
                ex.ok(page);
                break;
            case "first":
                Map<String, Object> none = route.options.containsKey("none") ? new LinkedHashMap<>() : null;
                for (String[] field : pairs(route.options.get("none"), ":")) {
                    none.put(field[0], field[1]);
                }
                ex.ok(found.isEmpty() ? none : view(route, found.get(0), ex.server.store));
                break;
            default:
                Map<String, Object> data = new LinkedHashMap<>();
                data.put(route.option("total", "total"), found.size());
                data.put(route.option("rows", "rows"), page);
                ex.ok(data);
        }
    }

    /**
     * The record as list and detail answer it, with what the join (NAME=COLLECTION.FIELD@KEY: the
     * field of the record whose id is the record's KEY), as, text, profile and others options add.
     */
    private static Map<String, Object> view(Route route, Map<String, Object> record, Store store) {
        Map<String, Object> view = new LinkedHashMap<>(record);
        for (String[] join : pairs(route.options.get("join"), "=")) {
            String[] from = join[1].split("[.@]");
            Map<String, Object> joined = store.find(from[0], "id", record.get(from[2]));
            view.put(join[0], joined == null ? null : joined.get(from[1]));
        }
        for (String[] name : pairs(route.options.get("names"), ":")) {
            for (Map<String, Object> choice : store.all("domains")) {
                if (Store.same(choice.get("domain"), name[1]) && Store.same(choice.get("value"), view.get(name[0]))) {
                    view.put(name[0], choice.get("text"));
                }
            }
        }
        record = view;
        view = new LinkedHashMap<>(record);
        for (String[] as : pairs(route.options.get("as"), "=")) {
            view.put(as[0], record.get(as[1]));
        }
        for (String[] set : pairs(route.options.get("set"), ":")) {
            view.put(set[0], set[1]);
        }
        if (route.options.containsKey("text")) {
            List<Map<String, Object>> text = new ArrayList<>();
            for (String[] label : pairs(route.options.get("text"), "=")) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("code", label[1]);
                row.put("text", label[0]);
                row.put("value", Store.text(record.get(label[1])));
                text.add(row);
            }
            view.put("text", text);
        }
        if (route.options.containsKey("profile")) {
            Map<String, Object> profile = new LinkedHashMap<>();
            for (String[] field : pairs(route.options.get("profile"), "=")) {
                profile.put(field[0], record.get(field[1]));
            }
            view.put("profile", profile);
        }
        if (route.options.containsKey("others")) {
            List<Map<String, Object>> others = new ArrayList<>();
            for (String[] name : pairs(route.options.get("others"), "=")) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("text", name[0]);
                info.put("img", "");
                others.add(info);
            }
            view.put("otherInfos", others);
        }
        return view;
    }

    /** The NAME(separator)VALUE entries of an option, joined by |; a lone NAME stands for NAME(separator)NAME. */
    private static List<String[]> pairs(String option, String separator) {
        List<String[]> out = new ArrayList<>();
        for (String entry : option == null ? new String[0] : option.split("\\|")) {
            String[] pair = entry.split(separator, 2);
            out.add(pair.length == 2 ? pair : new String[]{pair[0], pair[0]});
        }
        return out;
    }

    private static Map<String, Object> valid(boolean isValid, String message, Object id) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("isValid", isValid);
        answer.put("validaionMessage", message);
        answer.put("id", id);
        return answer;
    }

    /**
     * Updates every record the key parameter names (comma-separated) with the other parameters
     * and the set option; answers {isValid, validaionMessage}, with addFlag when none was found.
     */
    private static void mark(Route route, Exchange ex) {
        Store store = ex.server.store;
        String[] key = route.option("key", "id:id").split(":");
        Map<String, Object> values = new LinkedHashMap<>(ex.call.params);
        values.remove(key[0]);
        values.remove("CIGToken");
        values.remove("token");
        for (String[] set : pairs(route.options.get("set"), ":")) {
            values.put(set[0], set[1]);
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (String id : Store.text(ex.param(key[0])).split(",")) {
            Map<String, Object> record = id.isEmpty() ? null : store.find(route.collection, key[1], id);
            if (record != null) {
                found.add(record);
            }
        }
        boolean text = route.option("answer", "valid").equals("text");
        if (found.isEmpty() && text) {
            ex.error(route.option("missing", "记录不存在"));
            return;
        }
        if (found.isEmpty()) {
            Map<String, Object> answer = valid(false, route.option("missing", "记录不存在"), null);
            answer.put("addFlag", true);
            ex.ok(answer);
            return;
        }
        synchronized (store) {
            for (Map<String, Object> record : found) {
                record.putAll(values);
            }
        }
        ex.ok(text ? route.option("done", "操作成功") : valid(true, route.option("done", "操作成功"), found.get(0).get("id")));
    }

    /** Inserts the request's parameters as a record, or updates the record whose key they name. */
    private static void save(Route route, Exchange ex) {
        Store store = ex.server.store;
        String[] key = route.option("key", "id:id").split(":");
        Map<String, Object> values = new LinkedHashMap<>(ex.call.params);
        values.remove("CIGToken");
        values.remove("token");
        Map<String, Object> record = ex.param(key[0]) == null || ex.param(key[0]).isEmpty()
                ? null : store.find(route.collection, key[1], ex.param(key[0]));
        for (String[] need : pairs(route.options.get("require"), ":")) {
            if (Store.text(ex.param(need[0])).trim().isEmpty()) {
                ex.ok(valid(false, need[1], null));
                return;
            }
        }
        if (route.options.containsKey("files")) {
            List<Map<String, Object>> files = files(store, ex.listParam(route.options.get("files")));
            values.put(route.options.get("files"), files);
            values.put(route.options.get("files") + "Count", files.size());
        }
        if (record == null) {
            for (String[] field : pairs(route.options.get("user"), ":")) {
                values.put(field[0], ex.user().get(field[1]));
            }
            if (route.options.containsKey("mine")) {
                values.put(route.options.get("mine"), ex.user().get("userId"));
            }
            if (route.options.containsKey("by")) {
                values.put(route.options.get("by"), ex.user().get("userName"));
            }
            if (route.options.containsKey("at")) {
                values.put(route.options.get("at"), new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            }
            for (String field : route.option("lists", "").split("\\|")) {
                if (!field.isEmpty()) {
                    values.put(field, new ArrayList<Object>());
                }
            }
            record = store.insert(route.collection, values);
        } else {
            values.remove(key[0]);
            record.putAll(values);
        }
        for (String[] set : pairs(route.options.get("set"), ":")) {
            record.put(set[0], set[1]);
        }
        for (String field : route.option("drop", "").split("\\|")) {
            record.remove(field);
        }
        for (String field : route.option("stamp", "").split("\\|")) {
            if (!field.isEmpty()) {
                record.put(field, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            }
        }
        for (String[] fill : pairs(route.options.get("fill"), "=")) {
            String[] from = fill[1].split("[.@:]");
            Map<String, Object> joined = from.length > 3 ? nearest(store, from[0], Store.text(record.get(from[2])), Store.text(record.get(from[3])))
                    : store.find(from[0], "id", record.get(from[2]));
            if (joined != null) {
                record.put(fill[0], joined.get(from[1]));
            }
        }
        for (String[] tree : pairs(route.options.get("tree"), "=")) {
            record.put(tree[0], path(store.all(tree[1].split("@")[0]), record.get(tree[1].split("@")[1])));
        }
        for (String[] rename : pairs(route.options.get("rename"), ":")) {
            if (ex.call.params.containsKey(rename[0])) {
                record.put(rename[1], record.remove(rename[0]));
            }
        }
        String[] number = route.option("number", "").split(":");
        if (number.length == 2 && Store.text(record.get(number[0])).isEmpty()) {
            record.put(number[0], number[1] + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + record.get("id"));
        }
        String[] answers = route.option("answers", "").split(":");
        if (answers.length == 2 && ex.call.params.get(answers[0]) instanceof List) {
            record.put(answers[0], answers(store, answers[1], (List<?>) ex.call.params.get(answers[0])));
        }
        String attach = route.options.get("attach");
        if (attach != null && ex.call.params.get(attach) instanceof List) {
            record.put(attach, attachments(store, (List<?>) ex.call.params.get(attach)));
        }
        String answer = route.option("answer", "record");
        ex.ok(answer.equals("id") ? record.get("id") : answer.equals("valid") ? valid(true, route.option("done", "保存成功"), record.get("id"))
                : answer.equals("win") ? java.util.Collections.singletonMap("win", true)
                : route.options.containsKey("wrap") ? java.util.Collections.singletonMap(route.options.get("wrap"), record) : record);
    }

    /**
     * The answers [{code, illegal, opinion}] grouped under the indicator pages of the collection
     * whose items hold their codes: [{code, text, items: [{code, text, eText, illegal, opinion}]}]; an
     * answer no page holds goes under a page named by its code up to the last "d".
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> answers(Store store, String collection, List<?> given) {
        Map<String, Map<String, Object>> pages = new LinkedHashMap<>();
        for (Object item : given) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<String, Object> answer = new LinkedHashMap<>((Map<String, Object>) item);
            String code = Store.text(answer.get("code"));
            Map<String, Object> page = null;
            for (Map<String, Object> p : store.all(collection)) {
                for (Object i : p.get("items") instanceof List ? (List<?>) p.get("items") : new ArrayList<Object>()) {
                    if (i instanceof Map && Store.same(((Map<?, ?>) i).get("code"), code)) {
                        page = p;
                        answer.put("text", ((Map<?, ?>) i).get("text"));
                        answer.put("eText", ((Map<?, ?>) i).get("text"));
                    }
                }
            }
            String pageCode = page != null ? Store.text(page.get("code")) : code.contains("d") ? code.substring(0, code.lastIndexOf('d')) : code;
            Map<String, Object> out = pages.get(pageCode);
            if (out == null) {
                out = new LinkedHashMap<>();
                out.put("code", pageCode);
                out.put("text", page != null ? page.get("text") : "");
                out.put("items", new ArrayList<Object>());
                pages.put(pageCode, out);
            }
            ((List<Object>) out.get("items")).add(answer);
        }
        return new ArrayList<>(pages.values());
    }

    /** The stored uploads the refs [{id, code}] name, with fileType the kind (5 letters) followed by the code. */
    private static List<Map<String, Object>> attachments(Store store, List<?> refs) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object ref : refs) {
            Map<String, Object> file = ref instanceof Map ? store.find("files", "id", ((Map<?, ?>) ref).get("id")) : null;
            if (file != null) {
                String category = Store.text(file.get("category"));
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("id", file.get("id"));
                entry.put("fileName", file.get("fileName"));
                entry.put("category", category);
                entry.put("visitPath", file.get("visitPath"));
                entry.put("fileType", (category.equals("图片") ? "image" : category.equals("视频") ? "video" : category.equals("语音") ? "audio" : "other")
                        + Store.text(((Map<?, ?>) ref).get("code")));
                out.add(entry);
            }
        }
        return out;
    }

    /**
     * The indicator pages of the check type the id parameter names, then one page "TYPEdC" of the
     * user's own items for that type (the custom=COLLECTION option, {typeId, content}), each with
     * the code "TYPEdCd" followed by its id.
     */
    private static List<Map<String, Object>> indicators(Route route, Exchange ex) {
        Store store = ex.server.store;
        String type = Store.text(ex.param("id"));
        List<Map<String, Object>> pages = new ArrayList<>();
        for (Map<String, Object> page : store.all(route.collection)) {
            if (Store.same(page.get("typeId"), type)) {
                pages.add(page);
            }
        }
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> item : store.all(route.option("custom", "customItems"))) {
            if (Store.same(item.get("typeId"), type) && Store.same(item.get("userId"), ex.user().get("userId"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("code", type + "dCd" + item.get("id"));
                row.put("text", item.get("content"));
                own.add(row);
            }
        }
        if (!own.isEmpty()) {
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("typeId", type);
            page.put("code", type + "dC");
            page.put("text", "自定义检查项");
            page.put("items", own);
            pages.add(page);
        }
        return pages;
    }

    /**
     * The people a task can go to: deptList (the departments under the deptId parameter, or the
     * top ones), daohang (the path down to it) and userPager (its users, or with a keyword every
     * user whose name holds it, paged by offset/limit); departments come from the depts option's
     * collection {id, name, parentId}.
     */
    private static Map<String, Object> staff(Route route, Exchange ex) {
        Store store = ex.server.store;
        String depts = route.option("depts", "depts");
        String dept = Store.text(ex.param("deptId"));
        String keyword = Store.text(ex.param("keyword"));
        List<Map<String, Object>> children = new ArrayList<>();
        for (Map<String, Object> d : store.all(depts)) {
            if (Store.text(d.get("parentId")).equals(dept)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("deptId", d.get("id"));
                row.put("deptName", d.get("name"));
                children.add(row);
            }
        }
        List<Map<String, Object>> path = new ArrayList<>();
        for (Map<String, Object> d = store.find(depts, "id", dept); d != null; d = store.find(depts, "id", d.get("parentId"))) {
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("departmentId", d.get("id"));
            step.put("departmentName", d.get("name"));
            path.add(0, step);
        }
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> u : store.all(route.collection)) {
            if (keyword.isEmpty() ? !dept.isEmpty() && Store.text(u.get("deptId")).equals(dept) : Store.text(u.get("userName")).contains(keyword)) {
                users.add(u);
            }
        }
        int offset = ex.param("offset") == null ? 0 : (int) Double.parseDouble(ex.param("offset"));
        int limit = ex.param("limit") == null ? users.size() : (int) Double.parseDouble(ex.param("limit"));
        Map<String, Object> pager = new LinkedHashMap<>();
        pager.put("total", users.size());
        pager.put("rows", new ArrayList<>(users.subList(Math.min(offset, users.size()), Math.min(offset + limit, users.size()))));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("daohang", path);
        answer.put("deptList", children);
        answer.put("userPager", pager);
        return answer;
    }

    /**
     * Moves the records the key parameter names (one value or comma-separated) to the collection
     * "to" (by default the same one), taking the request's parameters "take" names (F|F), setting
     * "set" (F:V) and dropping the fields "drop" names (F|F).
     */
    private static void move(Route route, Exchange ex) {
        Store store = ex.server.store;
        String[] key = route.option("key", "id:id").split(":");
        int moved = 0;
        for (String id : ex.param(key[0]) == null ? new String[0] : ex.param(key[0]).split(",")) {
            Map<String, Object> record = store.find(route.collection, key[1], id);
            if (record == null || !fits(route, record)) {
                continue;
            }
            store.delete(route.collection, key[1], id);
            for (String field : route.option("take", "").split("\\|")) {
                if (ex.param(field) != null) {
                    record.put(field, ex.call.params.get(field));
                }
            }
            if (route.options.containsKey("set")) {
                String[] set = route.options.get("set").split(":");
                record.put(set[0], set[1]);
            }
            for (String field : route.option("drop", "").split("\\|")) {
                record.remove(field);
            }
            store.insert(route.option("to", route.collection), record);
            moved++;
        }
        if (moved == 0) {
            ex.error("记录不存在");
        } else {
            ex.ok("1");
        }
    }

    /** For each name in names (comma-separated), the records of the collection whose "domain" is that name. */
    private static Map<String, Object> domains(Store store, String collection, String names) {
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String name : names == null ? new String[0] : names.split(",")) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> record : store.all(collection)) {
                if (Store.same(record.get("domain"), name)) {
                    Map<String, Object> item = new LinkedHashMap<>(record);
                    item.remove("domain");
                    items.add(item);
                }
            }
            answer.put(name, items);
        }
        return answer;
    }

    /**
     * Records an action on the record the key parameter names: appends {node, content, userName,
     * deptName, date} to its log=FIELD list and the uploaded files to its files=FIELD list, hands
     * it to the user the to=PARAM:FIELD parameter names, or else takes it off its user unless
     * keep=ACTION|ACTION lists the action; other non-empty parameters stay on the record.
     */
    @SuppressWarnings("unchecked")
    private static void execute(Route route, Exchange ex) {
        Store store = ex.server.store;
        String[] key = route.option("key", "id:id").split(":");
        String[] to = route.option("to", "tId:handlerId").split(":");
        Map<String, Object> record = store.find(route.collection, key[1], ex.param(key[0]));
        if (record == null) {
            ex.error("记录不存在");
            return;
        }
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("node", ex.param("action"));
        step.put("content", ex.param("comment"));
        step.put("userName", ex.user().get("userName"));
        step.put("deptName", ex.user().get("departName"));
        step.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        List<String> reserved = java.util.Arrays.asList(key[0], to[0], "action", "comment", "isAgree", "files", "CIGToken", "token");
        synchronized (store) {
            ((List<Object>) record.computeIfAbsent(route.option("log", "replies"), k -> new ArrayList<Object>())).add(step);
            ((List<Object>) record.computeIfAbsent(route.option("files", "handleFiles"), k -> new ArrayList<Object>()))
                    .addAll(files(store, ex.listParam("files")));
            for (Map.Entry<String, Object> p : ex.call.params.entrySet()) {
                if (!p.getKey().isEmpty() && !reserved.contains(p.getKey()) && !Store.text(p.getValue()).isEmpty()) {
                    record.put(p.getKey(), p.getValue());
                }
            }
            if (!Store.text(ex.param(to[0])).isEmpty()) {
                record.put(to[1], ex.param(to[0]));
            } else if (!java.util.Arrays.asList(route.option("keep", "").split("\\|")).contains(ex.param("action"))) {
                record.remove(to[1]);
            }
        }
        ex.ok(valid(true, "提交成功", record.get("id")));
    }

    /**
     * Changes the record the key parameter names: the text=PARAM:FIELD parameter replaces that
     * field, and its files=FIELD list drops the ids of delFiles and gains the uploads of addFiles.
     */
    @SuppressWarnings("unchecked")
    private static void edit(Route route, Exchange ex) {
        Store store = ex.server.store;
        String[] key = route.option("key", "id:id").split(":");
        String[] text = route.option("text", "describe:description").split(":");
        Map<String, Object> record = store.find(route.collection, key[1], ex.param(key[0]));
        if (record == null) {
            ex.error("记录不存在");
            return;
        }
        List<Object> deleted = ex.listParam("delFiles") == null ? new ArrayList<Object>() : ex.listParam("delFiles");
        synchronized (store) {
            List<Object> files = (List<Object>) record.computeIfAbsent(route.option("files", "reportFiles"), k -> new ArrayList<Object>());
            files.removeIf(f -> f instanceof Map && deleted.contains(((Map<?, ?>) f).get("id")));
            files.addAll(files(store, ex.listParam("addFiles")));
            record.put(text[1], ex.param(text[0]));
        }
        ex.ok(valid(true, "保存成功", record.get("id")));
    }

    /** The stored uploads with these ids, as {id, category, visitPath, fileName}; a picture's thumbnail is itself. */
    private static List<Map<String, Object>> files(Store store, List<Object> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : ids == null ? new ArrayList<Object>() : ids) {
            Map<String, Object> file = store.find("files", "id", id);
            if (file != null) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("id", file.get("id"));
                entry.put("category", file.get("category"));
                entry.put("visitPath", file.get("visitPath"));
                entry.put("fileName", file.get("fileName"));
                if ("图片".equals(file.get("category"))) {
                    entry.put("thumbnail", java.util.Collections.singletonMap("visitPath", file.get("visitPath")));
                }
                out.add(entry);
            }
        }
        return out;
    }

    /**
     * Work-log marks of the selected users, one row each: name, department, then per day of the
     * week (type=week, time its Monday yyyy-MM-dd) "√" for a log of theirs in the logs=COLLECTION
     * collection (delFlag not 1) or "", per week of the month (type=month, time yyyy-MM) "√" or
     * "X"; by default the current week or month. A week answers the last four weeks as filter.
     */
    private static Map<String, Object> logStats(Route route, Exchange ex) {
        boolean week = !"month".equals(ex.param("type"));
        String time = Store.text(ex.param("time"));
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.LocalDate start = week
                ? (time.isEmpty() ? today.with(java.time.DayOfWeek.MONDAY) : java.time.LocalDate.parse(time))
                : (time.isEmpty() ? today.withDayOfMonth(1) : java.time.YearMonth.parse(time).atDay(1));
        int columns = week ? 7 : (start.lengthOfMonth() + 6) / 7;
        List<String> title = new ArrayList<>(java.util.Arrays.asList("姓名", "所属网格"));
        for (int i = 0; i < columns; i++) {
            title.add(week ? "周" + "一二三四五六日".charAt(i) : "第" + (i + 1) + "周");
        }
        List<List<String>> rows = new ArrayList<>();
        for (Map<String, Object> user : matching(route, ex)) {
            List<String> row = new ArrayList<>(java.util.Arrays.asList(Store.text(user.get("userName")), Store.text(user.get("departName"))));
            for (int i = 0; i < columns; i++) {
                row.add(week ? "" : "X");
            }
            synchronized (ex.server.store) {
                for (Map<String, Object> log : ex.server.store.all(route.option("logs", "workRecords"))) {
                    String date = Store.text(log.get("createDate"));
                    if (!Store.same(log.get("userId"), user.get("userId")) || Store.same(log.get("delFlag"), 1) || date.length() < 10) {
                        continue;
                    }
                    long day = java.time.temporal.ChronoUnit.DAYS.between(start, java.time.LocalDate.parse(date.substring(0, 10)));
                    if (day >= 0 && day < (week ? 7 : start.lengthOfMonth())) {
                        row.set(2 + (int) (week ? day : day / 7), "√");
                    }
                }
            }
            rows.add(row);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user", rows);
        answer.put("title", title);
        answer.put("time", week ? start + "至" + start.plusDays(6) : start.getYear() + "年" + start.getMonthValue() + "月");
        if (week) {
            List<Map<String, Object>> filter = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                java.time.LocalDate monday = today.with(java.time.DayOfWeek.MONDAY).minusWeeks(i);
                Map<String, Object> option = new LinkedHashMap<>();
                option.put("key", monday + "至" + monday.plusDays(6));
                option.put("value", monday.toString());
                filter.add(option);
            }
            answer.put("filter", filter);
        }
        return answer;
    }

    /** The sign group (groups=COLLECTION) whose members list the user, or null. */
    private static Map<String, Object> signGroup(Route route, Exchange ex) {
        synchronized (ex.server.store) {
            for (Map<String, Object> group : ex.server.store.all(route.option("groups", "signGroups"))) {
                if (group.get("members") instanceof List && ((List<?>) group.get("members")).contains(ex.user().get("userId"))) {
                    return group;
                }
            }
        }
        return null;
    }

    /** The user's sign of the day (yyyy-MM-dd) in the route's collection, or null. */
    private static Map<String, Object> daySign(Route route, Exchange ex, String day) {
        synchronized (ex.server.store) {
            for (Map<String, Object> sign : ex.server.store.all(route.collection)) {
                if (Store.same(sign.get("userId"), ex.user().get("userId")) && Store.same(sign.get("date"), day)) {
                    return sign;
                }
            }
        }
        return null;
    }

    /** The user's sign group with the user's sign of the day (dateDay, by default today) over it. */
    private static void signInit(Route route, Exchange ex) {
        Map<String, Object> group = signGroup(route, ex);
        if (group == null) {
            ex.error("您未加入签到组");
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>(group);
        answer.remove("members");
        String day = Store.text(ex.param("dateDay"));
        Map<String, Object> sign = daySign(route, ex, day.isEmpty() ? java.time.LocalDate.now().toString() : day);
        if (sign != null) {
            answer.putAll(sign);
        }
        ex.ok(answer);
    }

    /**
     * Records the user's sign of today at x, y (startLocation, startMemo) with its status: 1
     * inside the range (inside=1) by the group's startworkTime, 2 outside by then, 3 inside and
     * late, 4 outside and late. The day's sign stands, unless it was 2: a new sign replaces that.
     */
    private static void sign(Route route, Exchange ex) {
        Map<String, Object> group = signGroup(route, ex);
        if (group == null) {
            ex.error("您未加入签到组");
            return;
        }
        String today = java.time.LocalDate.now().toString();
        Map<String, Object> sign = daySign(route, ex, today);
        if (sign != null && !Store.same(sign.get("status"), 2)) {
            ex.error("您今天已签到");
            return;
        }
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        String work = Store.text(group.get("startworkTime"));
        boolean late = now.substring(11).compareTo(work.length() == 5 ? work + ":00" : work) > 0;
        int status = "1".equals(ex.param("inside")) ? (late ? 3 : 1) : (late ? 4 : 2);
        Map<String, Object> record = sign == null ? new LinkedHashMap<String, Object>() : sign;
        synchronized (ex.server.store) {
            record.put("userId", ex.user().get("userId"));
            record.put("date", today);
            record.put("startSignTime", now);
            record.put("startSignX", Double.parseDouble(ex.param("x")));
            record.put("startSignY", Double.parseDouble(ex.param("y")));
            record.put("startSignLocation", ex.param("startLocation"));
            record.put("startMemo", ex.param("startMemo"));
            record.put("status", status);
            if (sign == null) {
                ex.server.store.insert(route.collection, record);
            }
        }
        ex.ok(java.util.Collections.singletonMap("hasSign", java.util.Collections.singletonMap("status", status)));
    }

    /** The user's sign calendar of the month (yyyy-MM) as curr, with the months before and after. */
    private static Map<String, Object> signCalendar(Route route, Exchange ex) {
        java.time.YearMonth month = java.time.YearMonth.parse(ex.param("month"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("curr", monthSigns(route, ex, month));
        answer.put("prev", monthSigns(route, ex, month.minusMonths(1)));
        answer.put("next", monthSigns(route, ex, month.plusMonths(1)));
        return answer;
    }

    /**
     * Per day of the month its sign's status (0 for none) and workStatus (0 a workday, 3 a
     * weekend), and the counts: signs, workdays due so far, the share of those signed, the share
     * of signs that were normal, workdays missed, late, away, and signs on a weekend.
     */
    private static Map<String, Object> monthSigns(Route route, Exchange ex, java.time.YearMonth month) {
        java.time.LocalDate today = java.time.LocalDate.now();
        List<Map<String, Object>> items = new ArrayList<>();
        int signed = 0, due = 0, signedDue = 0, normal = 0, late = 0, away = 0, weekend = 0;
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            java.time.LocalDate day = month.atDay(d);
            boolean workday = day.getDayOfWeek().getValue() < 6;
            Map<String, Object> sign = daySign(route, ex, day.toString());
            int status = sign == null ? 0 : (int) Double.parseDouble(Store.text(sign.get("status")));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("status", status);
            item.put("workStatus", workday ? 0 : 3);
            items.add(item);
            if (status > 0) {
                signed++;
                normal += status == 1 ? 1 : 0;
                late += status >= 3 ? 1 : 0;
                away += status == 2 || status == 4 ? 1 : 0;
                weekend += workday ? 0 : 1;
            }
            if (workday && !day.isAfter(today)) {
                due++;
                signedDue += status > 0 ? 1 : 0;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("month", month.toString());
        answer.put("items", items);
        answer.put("sjqdcs", String.valueOf(signed));
        answer.put("yqcs", String.valueOf(due));
        answer.put("gzrqdl", String.valueOf(due == 0 ? 0 : signedDue * 100 / due));
        answer.put("zcqdl", String.valueOf(signed == 0 ? 0 : normal * 100 / signed));
        answer.put("wqdcs", String.valueOf(due - signedDue));
        answer.put("cdqd", String.valueOf(late));
        answer.put("ydqd", String.valueOf(away));
        answer.put("fzwrqdcs", String.valueOf(weekend));
        return answer;
    }

    /**
     * The address book under the department deptId ("" the top): its sub-departments (the
     * depts=COLLECTION records whose parentId it is) and its people, paged; a keyword finds people
     * of every department by name, post or phone instead.
     */
    private static Map<String, Object> addressBook(Route route, Exchange ex) {
        String keyword = Store.text(ex.param("keyword"));
        String dept = Store.text(ex.param("deptId"));
        List<Map<String, Object>> depts = new ArrayList<>();
        List<Map<String, Object>> people = new ArrayList<>();
        synchronized (ex.server.store) {
            for (Map<String, Object> record : ex.server.store.all(route.option("depts", "contactDepts"))) {
                if (keyword.isEmpty() && Store.text(record.get("parentId")).equals(dept)) {
                    depts.add(record);
                }
            }
            for (Map<String, Object> person : ex.server.store.all(route.collection)) {
                if (keyword.isEmpty() ? Store.text(person.get("deptId")).equals(dept)
                        : (Store.text(person.get("userName")) + " " + Store.text(person.get("userPosition")) + " " + Store.text(person.get("phone"))).contains(keyword)) {
                    people.add(person);
                }
            }
        }
        int offset = ex.param("offset") == null ? 0 : (int) Double.parseDouble(ex.param("offset"));
        int limit = ex.param("limit") == null ? people.size() : (int) Double.parseDouble(ex.param("limit"));
        Map<String, Object> pager = new LinkedHashMap<>();
        pager.put("total", people.size());
        pager.put("rows", people.subList(Math.min(offset, people.size()), Math.min(offset + limit, people.size())));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("deptList", depts);
        answer.put("userPager", pager);
        return answer;
    }

    /**
     * Creates a party activity, or updates the one the id names, with the request's fields: the
     * uploads submitFiles.add names join its files and the ids submitFiles.del names leave them;
     * isRelease Y/N sets releaseStatus 1/0 (a release its releaseBy and releaseDate). A new one is
     * the user's (mine=FIELD) and not yet evaluated (evaluateResult 0). Answers its id.
     */
    @SuppressWarnings("unchecked")
    private static void activity(Route route, Exchange ex) {
        Store store = ex.server.store;
        String id = Store.text(ex.param("id"));
        Map<String, Object> record = id.isEmpty() ? null : store.find(route.collection, "id", id);
        if (record == null && !id.isEmpty()) {
            ex.error("记录不存在");
            return;
        }
        Map<String, Object> values = new LinkedHashMap<>(ex.call.params);
        Object submit = values.remove("submitFiles");
        for (String field : new String[]{"id", "isRelease", "CIGToken", "token"}) {
            values.remove(field);
        }
        synchronized (store) {
            if (record == null) {
                record = new LinkedHashMap<>();
                record.put(route.option("mine", "createUser"), ex.user().get("userId"));
                record.put("evaluateResult", "0");
                store.insert(route.collection, record);
            }
            record.putAll(values);
            List<Object> files = (List<Object>) record.computeIfAbsent("files", k -> new ArrayList<Object>());
            if (submit instanceof Map) {
                Object del = ((Map<?, ?>) submit).get("del");
                files.removeIf(f -> del instanceof List && f instanceof Map && ((List<?>) del).contains(((Map<?, ?>) f).get("id")));
                Object add = ((Map<?, ?>) submit).get("add");
                files.addAll(files(store, add instanceof List ? (List<Object>) add : null));
            }
            String release = Store.text(ex.param("isRelease"));
            if (release.equals("Y") && !Store.same(record.get("releaseStatus"), 1)) {
                record.put("releaseStatus", "1");
                record.put("releaseBy", ex.user().get("userName"));
                record.put("releaseDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            } else if (release.equals("N")) {
                record.put("releaseStatus", "0");
                record.remove("releaseBy");
                record.remove("releaseDate");
            }
        }
        ex.ok(record.get("id"));
    }

    /** Deletes by the key parameter (one value or comma-separated), or by the ids in a list parameter. */
    private static void delete(Route route, Exchange ex) {
        String[] key = route.option("key", "id:id").split(":");
        List<Object> ids = new ArrayList<>();
        List<Object> listed = ex.listParam(route.option("list", "delList"));
        if (listed != null) {
            for (Object item : listed) {
                ids.add(item instanceof Map ? ((Map<?, ?>) item).get(key[1]) : item);
            }
        } else if (ex.param(key[0]) != null) {
            ids.addAll(java.util.Arrays.asList(ex.param(key[0]).split(",")));
        }
        int removed = 0;
        for (Object id : ids) {
            removed += ex.server.store.delete(route.collection, key[1], id) ? 1 : 0;
        }
        if (removed == 0) {
            ex.error("记录不存在");
        } else {
            ex.ok(route.option("answer", "1").equals("null") ? null : route.option("answer", "1").equals("valid") ? valid(true, "删除成功", null) : "1");
        }
    }

    /**
     * One group per value of the by=FIELD field of the selected records: {type, unReadCount (records
     * with read 0), content and createDate of its latest record by the time=FIELD field}.
     */
    private static List<Map<String, Object>> groups(Route route, Exchange ex) {
        String time = route.option("time", "sendTime");
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> record : matching(route, ex)) {
            String type = Store.text(record.get(route.option("by", "type")));
            if (type.isEmpty()) {
                continue;
            }
            Map<String, Object> group = groups.get(type);
            if (group == null) {
                group = new LinkedHashMap<>();
                group.put("type", type);
                group.put("unReadCount", 0);
                group.put("createDate", "");
                groups.put(type, group);
            }
            if (Store.same(record.get("read"), 0)) {
                group.put("unReadCount", (Integer) group.get("unReadCount") + 1);
            }
            if (Store.text(record.get(time)).compareTo((String) group.get("createDate")) >= 0) {
                group.put("createDate", Store.text(record.get(time)));
                group.put("content", record.get("content"));
            }
        }
        return new ArrayList<>(groups.values());
    }

    /** Marks the selected records read (read 1, readTime now); answers how many were unread. */
    private static int markRead(Route route, Exchange ex) {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        int marked = 0;
        String[] key = route.option("key", "").split(":");
        synchronized (ex.server.store) {
            for (Map<String, Object> record : matching(route, ex)) {
                if (key.length == 2 && !Store.same(record.get(key[1]), Store.text(ex.param(key[0])))) {
                    continue;
                }
                if (!Store.same(record.get("read"), 1)) {
                    record.put("read", 1);
                    record.put("readTime", now);
                    marked++;
                }
            }
        }
        return marked;
    }

    /** Stores the uploaded file; answers its id and visitPath, relative to the config's fileServer (served by Store.serveFile). */
    @SuppressWarnings("unchecked")
    private static void upload(Exchange ex) {
        Map<String, Object> parts = ex.parts();
        Object part = parts.get("file");
        if (!(part instanceof Map)) {
            ex.error("没有文件");
            return;
        }
        Map<String, Object> file = (Map<String, Object>) part;
        String id = ex.server.store.newId();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", id);
        record.put("fileName", file.get("filename"));
        record.put("category", parts.get("category"));
        record.put("visitPath", "files/" + id + "/" + file.get("filename"));
        record.put("bytes", file.get("bytes"));
        ex.server.store.insert("files", record);
        Map<String, Object> answer = new LinkedHashMap<>(record);
        answer.remove("bytes");
        ex.ok(answer);
    }

    /** One level of the call tree: the departments of tree=NAME under pid (dep) and the people of pid (user). */
    private static Map<String, Object> imTree(Route route, Exchange ex) {
        String pid = Store.text(ex.param("pid"));
        List<Map<String, Object>> deps = new ArrayList<>();
        List<Map<String, Object>> users = new ArrayList<>();
        synchronized (ex.server.store) {
            for (Map<String, Object> d : ex.server.store.all(route.option("depts", "imDepts"))) {
                if (Store.text(d.get("parentId")).equals(pid) && Store.same(d.get("tree"), route.option("tree", ""))) {
                    deps.add(d);
                }
            }
            for (Map<String, Object> u : ex.server.store.all(route.collection)) {
                if (!pid.isEmpty() && Store.text(u.get("deptId")).equals(pid)) {
                    users.add(u);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("dep", deps);
        answer.put("user", users);
        return answer;
    }

    /**
     * Per department under pid (the top ones without it): DEPARTMENTID, USERSUM (its people and
     * those of the departments below) and OLSUM (of those, the ones online=COLLECTION marks online).
     */
    private static List<Map<String, Object>> imCount(Route route, Exchange ex) {
        Store store = ex.server.store;
        String depts = route.option("depts", "imDepts");
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> d : store.all(depts)) {
                if (!Store.text(d.get("parentId")).equals(Store.text(ex.param("pid")))) {
                    continue;
                }
                int users = 0;
                int online = 0;
                for (Map<String, Object> u : store.all(route.collection)) {
                    for (Map<String, Object> in = store.find(depts, "id", u.get("deptId")); in != null; in = store.find(depts, "id", in.get("parentId"))) {
                        if (Store.same(in.get("id"), d.get("id"))) {
                            Map<String, Object> state = store.find(route.option("online", "onlineUsers"), "userId", u.get("userId"));
                            users++;
                            online += state != null && Store.same(state.get("isOnline"), 1) ? 1 : 0;
                            break;
                        }
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("DEPARTMENTID", Long.parseLong(Store.text(d.get("id"))));
                row.put("OLSUM", online);
                row.put("USERSUM", users);
                out.add(row);
            }
        }
        return out;
    }

    /** Starts the user's live broadcast: its liveId and the rtmp address to push to on the request's host. */
    private static void live(Route route, Exchange ex) {
        Map<String, Object> live = new LinkedHashMap<>(ex.call.params);
        live.remove("CIGToken");
        live.remove("token");
        live.put("userId", ex.user().get("userId"));
        live.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        synchronized (ex.server.store) {
            ex.server.store.insert(route.collection, live);
            live.put("liveId", live.get("id"));
            live.put("liveRtmp", "rtmp://" + ex.host().split(":")[0] + "/live/" + live.get("id"));
        }
        ex.ok(live);
    }

    /**
     * The log collector (XML bodies, values in base64): logRegist stores the App and Device of a
     * registration and answers "SESSION ok"; logUpload stores each log of a batch from a registered
     * session (devices=COLLECTION). A body that is not well-formed XML or an unknown session is refused.
     */
    private static void logServer(Route route, Exchange ex) {
        java.nio.charset.Charset utf8 = java.nio.charset.StandardCharsets.UTF_8;
        org.w3c.dom.Document xml;
        try {
            xml = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(ex.body));
        } catch (Exception e) {
            ex.bytes(400, "text/plain; charset=utf-8", ("bad xml: " + e.getMessage()).getBytes(utf8));
            return;
        }
        Store store = ex.server.store;
        if (route.op.equals("logRegist")) {
            Map<String, Object> device = new LinkedHashMap<>();
            for (String part : new String[]{"App", "Device"}) {
                putDecoded(device, part.toLowerCase() + "_", xml.getElementsByTagName(part).item(0));
            }
            device.put("session", UUID.randomUUID().toString().replace("-", ""));
            store.insert(route.collection, device);
            ex.bytes(200, "text/plain; charset=utf-8", (device.get("session") + " ok").getBytes(utf8));
            return;
        }
        String session = xml.getElementsByTagName("session").item(0).getTextContent().trim();
        if (store.find(route.option("devices", "logDevices"), "session", session) == null) {
            ex.bytes(403, "text/plain; charset=utf-8", "unknown session".getBytes(utf8));
            return;
        }
        org.w3c.dom.NodeList logs = xml.getElementsByTagName("log");
        for (int i = 0; i < logs.getLength(); i++) {
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("session", session);
            putDecoded(log, "", logs.item(i));
            store.insert(route.collection, log);
        }
        ex.bytes(200, "text/plain; charset=utf-8", "ok".getBytes(utf8));
    }

    /** Each child element of the node, its base64 text decoded (UTF-8), under PREFIX + its name. */
    private static void putDecoded(Map<String, Object> into, String prefix, org.w3c.dom.Node node) {
        org.w3c.dom.NodeList fields = node.getChildNodes();
        for (int i = 0; i < fields.getLength(); i++) {
            if (fields.item(i) instanceof org.w3c.dom.Element) {
                into.put(prefix + fields.item(i).getNodeName(), new String(java.util.Base64.getDecoder().decode(fields.item(i).getTextContent().trim()),
                        java.nio.charset.StandardCharsets.UTF_8));
            }
        }
    }
}
