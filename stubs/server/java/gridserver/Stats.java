// Stand-in for the app's backend server: the statistics operations (routes.tsv), computed from the
// records of the store. Besides Ops' filters they take dept=PARAM:FIELD (records whose FIELD is
// that grid or department, or lies under it in gridTree) and month=PARAM:FIELD (records whose FIELD
// date falls in that month, yyyy-MM or yyyyMM; the current month while the request names none).
// tally: groups by=FIELD (FIELD/N: the N-th part of a "/" path), answered as a list of
// {label=NAME: group, count=NAME: n}; labels=CODE:TEXT|... fixes the groups and their texts;
// months=N groups by the N months up to the month instead. ratio: total=NAME (all records),
// part=NAME:FIELD=VALUE and rate=NAME (part in percent of total). profile: {time, sum, percent},
// sum counts distinct=FIELD of this month's records, percent is against base=COLLECTION[:FIELD]
// (the records with that field set). places: answer=basic (all places and key places by
// placeTypeMax; the key places' placeKeyAttribute is the values of the domain placeKeyAttribute,
// comma-separated) or dept (the places of placeTypeMax by department and by placeTypeName).
// leader: the events a leader oversees (answer=message|summary|daily|type|trend|month|typeMonth|
// inMonth|overdue), each event being in handling (czz), overdue and unhandled (cqwbj), handled
// (ybj) or handled overdue (cqbj) against its czsxObj.cqDate. page: the stored H5 page of the path.
package gridserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class Stats {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void run(Route route, Exchange ex) {
        switch (route.op) {
            case "tally":
                ex.ok(tally(route, ex));
                break;
            case "ratio":
                ex.ok(ratio(route, ex));
                break;
            case "profile":
                ex.ok(profile(route, ex));
                break;
            case "places":
                ex.ok(route.option("answer", "basic").equals("basic") ? placeBasic(route, ex) : placeDept(route, ex));
                break;
            case "leader":
                leader(route, ex);
                break;
            default: {
                Map<String, Object> page = ex.server.store.find(route.collection, "path", ex.call.path);
                if (page == null) {
                    ex.error("页面不存在");
                } else {
                    ex.bytes(200, "text/html; charset=utf-8", Store.text(page.get("html")).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** Ops' matching records, then the dept and month filters (their parameters filter nothing else). */
    private static List<Map<String, Object>> records(Route route, Exchange ex, boolean byMonth) {
        Route copy = new Route();
        copy.collection = route.collection;
        copy.options.putAll(route.options);
        String[] dept = route.option("dept", "deptId:-").split(":");
        String[] month = route.option("month", "month:-").split(":");
        copy.options.put("ignore", route.option("ignore", "") + "|" + dept[0] + "|" + month[0]);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> record : Ops.matching(copy, ex)) {
            if (route.options.containsKey("dept") && !under(ex, ex.param(dept[0]), record.get(dept[1]))) {
                continue;
            }
            if (byMonth && route.options.containsKey("month") && !month(record.get(month[1])).equals(month(ex, month[0]).toString())) {
                continue;
            }
            out.add(record);
        }
        return out;
    }

    /** Whether the value is the department id or one under it in gridTree (an empty id takes all). */
    private static boolean under(Exchange ex, String deptId, Object value) {
        if (deptId == null || deptId.isEmpty()) {
            return true;
        }
        Map<String, Object> node = node(ex.server.store.all("gridTree"), "id", deptId);
        return node == null ? Store.same(deptId, value) : holds(node, value);
    }

    /** The gridTree entry named as the user's department (departName), or null for a department outside the tree. */
    static Map<String, Object> userArea(Exchange ex) {
        return node(ex.server.store.all("gridTree"), "name", ex.user().get("departName"));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> node(List<?> nodes, String field, Object value) {
        for (Object o : nodes) {
            Map<String, Object> node = (Map<String, Object>) o;
            Map<String, Object> found = Store.same(node.get(field), value) ? node
                    : node.get("children") instanceof List ? node((List<?>) node.get("children"), field, value) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static boolean holds(Map<String, Object> node, Object value) {
        if (Store.same(node.get("id"), value)) {
            return true;
        }
        for (Object child : node.get("children") instanceof List ? (List<Object>) node.get("children") : new ArrayList<Object>()) {
            if (holds((Map<String, Object>) child, value)) {
                return true;
            }
        }
        return false;
    }

    /** The month a parameter names, or the current one. */
    private static YearMonth month(Exchange ex, String param) {
        String value = Store.text(ex.param(param)).replace("-", "");
        return value.length() < 6 ? YearMonth.now() : YearMonth.of(Integer.parseInt(value.substring(0, 4)), Integer.parseInt(value.substring(4, 6)));
    }

    private static String month(Object date) {
        String text = Store.text(date);
        return text.length() < 7 ? "" : text.substring(0, 7);
    }

    private static String group(Map<String, Object> record, String by) {
        String[] field = by.split("/");
        String value = Store.text(record.get(field[0]));
        if (field.length > 1) {
            String[] parts = value.split("/");
            int n = Integer.parseInt(field[1]);
            value = n < parts.length ? parts[n] : "";
        }
        return value;
    }

    private static List<Map<String, Object>> tally(Route route, Exchange ex) {
        String months = route.options.get("months");
        List<Map<String, Object>> found = records(route, ex, months == null);
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> texts = new LinkedHashMap<>();
        if (months != null) {
            YearMonth last = month(ex, route.option("month", "month:-").split(":")[0]);
            for (int i = Integer.parseInt(months) - 1; i >= 0; i--) {
                counts.put(last.minusMonths(i).toString(), 0);
            }
        }
        for (String[] label : labels(route)) {
            counts.put(label[0], 0);
            texts.put(label[0], label[1]);
        }
        String by = route.option("by", "");
        boolean fixed = months != null || route.options.containsKey("labels");
        for (Map<String, Object> record : found) {
            String key = months != null ? month(record.get(route.option("month", "month:-").split(":")[1])) : group(record, by);
            if (!key.isEmpty() && (!fixed || counts.containsKey(key))) {
                counts.merge(key, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(route.option("label", "name"), texts.containsKey(e.getKey()) ? texts.get(e.getKey()) : e.getKey());
            row.put(route.option("count", "count"), e.getValue());
            answer.add(row);
        }
        return answer;
    }

    private static List<String[]> labels(Route route) {
        List<String[]> out = new ArrayList<>();
        for (String pair : route.option("labels", "").split("\\|")) {
            if (!pair.isEmpty()) {
                out.add(pair.split(":", 2));
            }
        }
        return out;
    }

    private static Map<String, Object> ratio(Route route, Exchange ex) {
        List<Map<String, Object>> found = records(route, ex, true);
        String[] part = route.option("part", "part:status=dealed").split("[:=]");
        int n = 0;
        for (Map<String, Object> record : found) {
            if (Store.same(record.get(part[1]), part[2])) {
                n++;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(route.option("total", "total"), found.size());
        answer.put(part[0], n);
        answer.put(route.option("rate", "rate"), percent(n, found.size()));
        return answer;
    }

    private static long percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 100.0 / whole);
    }

    private static Map<String, Object> profile(Route route, Exchange ex) {
        TreeSet<String> distinct = new TreeSet<>();
        for (Map<String, Object> record : records(route, ex, true)) {
            distinct.add(Store.text(record.get(route.option("distinct", "id"))));
        }
        String[] base = route.option("base", "persons").split(":");
        int whole = 0;
        for (Map<String, Object> record : ex.server.store.all(base[0])) {
            if (base.length == 1 || !Store.text(record.get(base[1])).isEmpty()) {
                whole++;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("time", month(ex, route.option("month", "month:-").split(":")[0]).toString());
        answer.put("sum", distinct.size());
        answer.put("percent", percent(distinct.size(), whole) + "%");
        return answer;
    }

    /** {total, items} of the records grouped by FIELD, each item {count, value: the group's TEXT field, placeTypeMax, imgUrl, ...extra}. */
    private static Map<String, Object> section(List<Map<String, Object>> records, String field, String text, Map<String, Object> extra, Exchange ex) {
        Map<String, Map<String, Object>> items = new LinkedHashMap<>();
        for (Map<String, Object> record : records) {
            Map<String, Object> item = items.get(Store.text(record.get(field)));
            if (item == null) {
                item = new LinkedHashMap<>();
                item.put("count", 0);
                item.put("value", record.get(text));
                item.put("placeTypeMax", record.get("placeTypeMax"));
                if (field.equals("departmentId")) {
                    item.put("deptId", record.get("departmentId"));
                }
                item.put("imgUrl", image(ex, record.get("placeTypeMax")));
                item.putAll(extra);
                items.put(Store.text(record.get(field)), item);
            }
            item.put("count", (Integer) item.get("count") + 1);
        }
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("total", records.size());
        section.put("items", new ArrayList<>(items.values()));
        return section;
    }

    /** The picture placeMenu names for a place type. */
    @SuppressWarnings("unchecked")
    private static String image(Exchange ex, Object type) {
        for (Map<String, Object> menu : ex.server.store.all("placeMenu")) {
            for (Map<String, Object> entry : (List<Map<String, Object>>) menu.get("place")) {
                if (Store.same(entry.get("key"), type)) {
                    return "pic/" + entry.get("imgName") + ".png";
                }
            }
        }
        return "";
    }

    private static Map<String, Object> placeBasic(Route route, Exchange ex) {
        List<Map<String, Object>> all = records(route, ex, false);
        List<Map<String, Object>> key = new ArrayList<>();
        for (Map<String, Object> place : all) {
            if (Boolean.TRUE.equals(place.get("keyPlace"))) {
                key.add(place);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("category", section(all, "placeTypeMax", "placeTypeMaxName", java.util.Collections.singletonMap("placeKeyAttribute", (Object) ""), ex));
        String values = ex.server.store.all("domains").stream().filter(d -> Store.same(d.get("domain"), "placeKeyAttribute"))
                .map(d -> Store.text(d.get("value"))).collect(java.util.stream.Collectors.joining(","));
        answer.put("focus", section(key, "placeTypeMax", "placeTypeMaxName", java.util.Collections.singletonMap("placeKeyAttribute", (Object) values), ex));
        return answer;
    }

    private static Map<String, Object> placeDept(Route route, Exchange ex) {
        String attribute = Store.text(ex.param("placeKeyAttribute"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> place : records(route, ex, false)) {
            if (Store.same(place.get("placeTypeMax"), ex.param("placeTypeMax"))) {
                found.add(place);
            }
        }
        Map<String, Object> extra = java.util.Collections.singletonMap("placeKeyAttribute", (Object) attribute);
        Map<String, Object> dept = section(found, "departmentId", "areaName", extra, ex);
        dept.put("topName", ex.user().get("dataDepartName"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("dept", dept);
        answer.put("category", section(found, "placeType", "placeTypeName", extra, ex));
        return answer;
    }

    // ---- the leader's events ----

    private static LocalDateTime time(Object text) {
        String value = Store.text(text);
        return value.length() < 19 ? null : LocalDateTime.parse(value.substring(0, 19), TIME);
    }

    /** When a handled event was handled: the date of its last step. */
    @SuppressWarnings("unchecked")
    private static LocalDateTime handled(Map<String, Object> event) {
        if (!"dealed".equals(event.get("status"))) {
            return null;
        }
        List<Map<String, Object>> steps = (List<Map<String, Object>>) event.get("replies");
        return steps == null || steps.isEmpty() ? time(event.get("startDate")) : time(steps.get(steps.size() - 1).get("date"));
    }

    @SuppressWarnings("unchecked")
    private static LocalDateTime limit(Map<String, Object> event) {
        Object limits = event.get("czsxObj");
        return limits instanceof Map ? time(((Map<String, Object>) limits).get("cqDate")) : null;
    }

    /** Which of czz, cqwbj, ybj, cqbj the event counts in (cqwbj is also czz, cqbj also ybj). */
    private static boolean in(Map<String, Object> event, String state, LocalDateTime now) {
        LocalDateTime done = handled(event);
        LocalDateTime limit = limit(event);
        boolean open = done == null && !"abandon".equals(event.get("status"));
        boolean late = limit != null && (done == null ? now : done).isAfter(limit);
        switch (state) {
            case "czz":
            case "1":
                return open;
            case "cqwbj":
            case "2":
                return open && late;
            case "cqbj":
            case "3":
                return done != null && late;
            default:
                return done != null;
        }
    }

    /** The group key of an event: 1 its type (second part of eventTypeText), 2 its grid, 3 its grid's department. */
    @SuppressWarnings("unchecked")
    private static String[] groupOf(Exchange ex, Map<String, Object> event, String number) {
        if ("1".equals(number)) {
            String type = group(event, "eventTypeText/1");
            return new String[]{type, type, typeCode(ex.server.store.all("eventTypes"), type)};
        }
        if ("3".equals(number)) {
            for (Map<String, Object> dept : ex.server.store.all("gridTree")) {
                for (Map<String, Object> grid : (List<Map<String, Object>>) dept.get("children")) {
                    if (Store.same(grid.get("id"), event.get("gId"))) {
                        return new String[]{Store.text(dept.get("id")), Store.text(dept.get("name")), Store.text(dept.get("id"))};
                    }
                }
            }
        }
        return new String[]{Store.text(event.get("gId")), Store.text(event.get("gridName")), Store.text(event.get("gId"))};
    }

    @SuppressWarnings("unchecked")
    private static String typeCode(List<?> types, String text) {
        for (Object o : types) {
            Map<String, Object> type = (Map<String, Object>) o;
            if (text.equals(type.get("text"))) {
                return Store.text(type.get("value"));
            }
            if (type.get("children") instanceof List) {
                String code = typeCode((List<?>) type.get("children"), text);
                if (code != null) {
                    return code;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> states(List<Map<String, Object>> events, LocalDateTime now) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String state : new String[]{"czz", "cqwbj", "ybj", "cqbj"}) {
            int n = 0;
            for (Map<String, Object> event : events) {
                n += in(event, state, now) ? 1 : 0;
            }
            row.put(state, n);
        }
        return row;
    }

    private static List<String> deptIds(List<Map<String, Object>> events) {
        TreeSet<String> ids = new TreeSet<>();
        for (Map<String, Object> event : events) {
            ids.add(Store.text(event.get("gId")));
        }
        return new ArrayList<>(ids);
    }

    private static int count(List<Map<String, Object>> events, String field, LocalDate from, LocalDate to) {
        int n = 0;
        for (Map<String, Object> event : events) {
            LocalDateTime t = field.equals("handled") ? handled(event) : time(event.get(field));
            if (t != null && !t.toLocalDate().isBefore(from) && !t.toLocalDate().isAfter(to)) {
                n++;
            }
        }
        return n;
    }

    private static void leader(Route route, Exchange ex) {
        LocalDateTime now = LocalDateTime.now();
        YearMonth thisMonth = YearMonth.now();
        YearMonth firstMonth = thisMonth.minusMonths(11);
        String number = Store.text(ex.param("number"));
        List<Map<String, Object>> all = records(route, ex, false);
        List<Map<String, Object>> events = new ArrayList<>();
        for (Map<String, Object> event : all) {
            String m = month(event.get("startDate"));
            if (m.compareTo(firstMonth.toString()) >= 0 && m.compareTo(thisMonth.toString()) <= 0) {
                events.add(event);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        switch (route.option("answer", "summary")) {
            case "message":
            case "overdue": {
                int days = Integer.parseInt(route.option("days", "3"));
                List<Map<String, Object>> late = new ArrayList<>();
                Map<String, Map<String, Object>> items = new LinkedHashMap<>();
                for (Map<String, Object> event : all) {
                    LocalDateTime limit = limit(event);
                    if (in(event, "cqwbj", now) && !limit.plusDays(days).isAfter(now)
                            && (route.option("answer", "").equals("message") || Store.same(event.get("gId"), ex.param("deptId")))) {
                        Map<String, Object> row = new LinkedHashMap<>(event);
                        row.put("dealCsFlag", "1");
                        row.put("dealCsDay", "超期" + java.time.Duration.between(limit, now).toDays() + "天");
                        late.add(row);
                        Map<String, Object> item = items.computeIfAbsent(Store.text(event.get("gId")), k -> new LinkedHashMap<String, Object>());
                        item.put("deptName", event.get("gridName"));
                        item.put("count", (Integer) item.getOrDefault("count", 0) + 1);
                        item.put("deptId", event.get("gId"));
                    }
                }
                if (route.option("answer", "").equals("message")) {
                    answer.put("total", late.size());
                    answer.put("workDays", days);
                    answer.put("items", new ArrayList<>(items.values()));
                } else {
                    int offset = ex.param("offset") == null ? 0 : Integer.parseInt(ex.param("offset"));
                    int size = ex.param("limit") == null ? late.size() : Integer.parseInt(ex.param("limit"));
                    answer.put("total", late.size());
                    answer.put("rows", late.subList(Math.min(offset, late.size()), Math.min(offset + size, late.size())));
                }
                break;
            }
            case "daily": {
                Map<String, Object> today = new LinkedHashMap<>();
                today.put("xzsjCount", count(all, "startDate", now.toLocalDate(), now.toLocalDate()));
                today.put("bjsjCount", count(all, "handled", now.toLocalDate(), now.toLocalDate()));
                ex.ok(java.util.Collections.singletonList(today));
                return;
            }
            case "type": {
                Map<String, Map<String, Object>> items = new LinkedHashMap<>();
                Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
                for (Map<String, Object> event : events) {
                    String[] key = groupOf(ex, event, number);
                    groups.computeIfAbsent(key[0], k -> new ArrayList<>()).add(event);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("lb", key[1]);
                    item.put("deptName", key[1]);
                    item.put("deptId", key[2]);
                    items.put(key[0], item);
                }
                for (Map.Entry<String, Map<String, Object>> item : items.entrySet()) {
                    item.getValue().putAll(states(groups.get(item.getKey()), now));
                }
                answer.put("item", new ArrayList<>(items.values()));
                answer.put("lastYear", firstMonth.toString());
                answer.put("thisYear", thisMonth.toString());
                answer.put("deptArr", deptIds(events));
                break;
            }
            case "trend":
                trend(ex, all, now, answer);
                break;
            case "month":
            case "typeMonth":
            case "inMonth": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (YearMonth m = firstMonth; !m.isAfter(thisMonth); m = m.plusMonths(1)) {
                    List<Map<String, Object>> inMonth = new ArrayList<>();
                    for (Map<String, Object> event : events) {
                        if (month(event.get("startDate")).equals(m.toString()) && (!route.option("answer", "").equals("typeMonth")
                                || groupOf(ex, event, number)[0].equals(Store.text(ex.param("keyWord"))))) {
                            inMonth.add(event);
                        }
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("month", m.toString());
                    if (route.option("answer", "").equals("month")) {
                        int n = 0;
                        for (Map<String, Object> event : inMonth) {
                            n += in(event, number, now) ? 1 : 0;
                        }
                        row.put("count", n);
                    } else {
                        row.putAll(states(inMonth, now));
                    }
                    rows.add(row);
                }
                answer.put("item", rows);
                answer.put("deptArr", deptIds(events));
                break;
            }
            default:
                answer.putAll(states(events, now));
                answer.put("lastYear", firstMonth.toString());
                answer.put("thisYear", thisMonth.toString());
                answer.put("deptArr", deptIds(events));
        }
        ex.ok(answer);
    }

    /** New and handled events of the last seven days, of today and the week by type, and of the last six months. */
    private static void trend(Exchange ex, List<Map<String, Object>> all, LocalDateTime now, Map<String, Object> answer) {
        LocalDate today = now.toLocalDate();
        LocalDate weekAgo = today.minusDays(6);
        List<Map<String, Object>> days = new ArrayList<>();
        for (LocalDate day = weekAgo; !day.isAfter(today); day = day.plusDays(1)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("day", day.toString().substring(5));
            row.put("xz", count(all, "startDate", day, day));
            row.put("bj", count(all, "handled", day, day));
            days.add(row);
        }
        Map<String, List<Map<String, Object>>> byType = new LinkedHashMap<>();
        for (Map<String, Object> event : all) {
            byType.computeIfAbsent(group(event, "eventTypeText/1"), k -> new ArrayList<>()).add(event);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> type : byType.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", type.getKey());
            item.put("typeCode", typeCode(ex.server.store.all("eventTypes"), type.getKey()));
            item.put("dtxz", count(type.getValue(), "startDate", today, today));
            item.put("dtbj", count(type.getValue(), "handled", today, today));
            item.put("jqtxz", count(type.getValue(), "startDate", weekAgo, today));
            item.put("jqtbj", count(type.getValue(), "handled", weekAgo, today));
            items.add(item);
        }
        Map<String, Object> total = new LinkedHashMap<>();
        total.put("name", "合计");
        total.put("dtxz", count(all, "startDate", today, today));
        total.put("dtbj", count(all, "handled", today, today));
        total.put("jqtxz", count(all, "startDate", weekAgo, today));
        total.put("jqtbj", count(all, "handled", weekAgo, today));
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("total", total);
        type.put("item", items);
        type.put("sevenDaysAgo", weekAgo.toString());
        type.put("today", today.toString());
        List<Map<String, Object>> months = new ArrayList<>();
        int xz = 0;
        int bj = 0;
        for (int i = 0; i < 6; i++) {
            YearMonth m = YearMonth.from(today).minusMonths(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("month", m.toString());
            row.put("xz", count(all, "startDate", m.atDay(1), m.atEndOfMonth()));
            row.put("bj", count(all, "handled", m.atDay(1), m.atEndOfMonth()));
            xz += (Integer) row.get("xz");
            bj += (Integer) row.get("bj");
            months.add(row);
        }
        Map<String, Object> monthTotal = new LinkedHashMap<>();
        monthTotal.put("name", "合计");
        monthTotal.put("xz", xz);
        monthTotal.put("bj", bj);
        Map<String, Object> lastSixMonth = new LinkedHashMap<>();
        lastSixMonth.put("total", monthTotal);
        lastSixMonth.put("data", months);
        answer.put("type", type);
        answer.put("lastSixMonth", lastSixMonth);
        answer.put("sjzzQs", days);
        answer.put("deptIdArr", deptIds(all));
    }
}
