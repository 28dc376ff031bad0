// Stand-in for the app's backend server: the in-memory store, one list of records per collection,
// loaded from the seed files (COLLECTION.json, a JSON array) beside routes.tsv. The seeds were
// written for SEEDS_DAY: loading moves their dates by the days from it to today.
package gridserver;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {
    private static final LocalDate SEEDS_DAY = LocalDate.of(2026, 12, 16);
    /** A date, or a date with a time, as the seeds write them (yyyy-MM-dd[ HH:mm[:ss]]). */
    private static final Pattern DATE = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})((?: \\d{2}:\\d{2}(?::\\d{2})?)?)");

    private final Map<String, List<Map<String, Object>>> collections = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000);

    static URL resource(String name) {
        return Store.class.getResource("/gridserver/" + name);
    }

    static List<String> readLines(String name) throws IOException {
        try (InputStream in = resource(name).openStream()) {
            return Arrays.asList(new String(GridServer.readAll(in), StandardCharsets.UTF_8).split("\r?\n"));
        }
    }

    void load() throws IOException {
        File dir;
        try {
            dir = new File(resource("routes.tsv").toURI()).getParentFile();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        long days = ChronoUnit.DAYS.between(SEEDS_DAY, LocalDate.now());
        for (File file : files == null ? new File[0] : files) {
            String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            List<Map<String, Object>> records = GridServer.GSON.fromJson(text,
                    new TypeToken<List<LinkedHashMap<String, Object>>>() { }.getType());
            moveDates(records, days);
            collections.put(file.getName().replace(".json", ""), records);
        }
    }

    /** Moves every date (and date-time) string in the records, in maps and lists at any depth, by the days. */
    @SuppressWarnings("unchecked")
    private static Object moveDates(Object value, long days) {
        if (value instanceof Map) {
            for (Map.Entry<String, Object> field : ((Map<String, Object>) value).entrySet()) {
                field.setValue(moveDates(field.getValue(), days));
            }
        } else if (value instanceof List) {
            List<Object> items = (List<Object>) value;
            for (int i = 0; i < items.size(); i++) {
                items.set(i, moveDates(items.get(i), days));
            }
        } else if (value instanceof String) {
            Matcher date = DATE.matcher((String) value);
            if (date.matches()) {
                return LocalDate.parse(date.group(1)).plusDays(days) + date.group(2);
            }
        }
        return value;
    }

    /** The live list of a collection (created empty when absent). */
    public synchronized List<Map<String, Object>> all(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /** The first record whose field equals the value (compared as text), or null. */
    public synchronized Map<String, Object> find(String collection, String field, Object value) {
        for (Map<String, Object> record : all(collection)) {
            if (value != null && same(record.get(field), value)) {
                return record;
            }
        }
        return null;
    }

    public synchronized Map<String, Object> insert(String collection, Map<String, Object> record) {
        if (record.get("id") == null || String.valueOf(record.get("id")).isEmpty()) {
            record.put("id", newId());
        }
        all(collection).add(record);
        return record;
    }

    public synchronized boolean delete(String collection, String field, Object value) {
        return all(collection).removeIf(r -> same(r.get(field), value));
    }

    String newId() {
        return String.valueOf(nextId.incrementAndGet());
    }

    /** Numbers from JSON come back as doubles: 3.0 and "3" are the same value. */
    static boolean same(Object a, Object b) {
        return a != null && b != null && text(a).equals(text(b));
    }

    static String text(Object value) {
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return Objects.toString(value, "");
    }

    /** Serves a file stored by an upload, at /VISITPATH (files/ID/NAME). */
    boolean serveFile(Exchange ex) {
        String path = ex.call.path;
        if (!path.startsWith("/files/")) {
            return false;
        }
        Map<String, Object> file = find("files", "visitPath", path.substring(1));
        if (file == null) {
            return false;
        }
        ex.bytes(200, "application/octet-stream", (byte[]) file.get("bytes"));
        return true;
    }
}
