// Stand-in for the backend's database: everything in memory, seeded from the JSON files in stubs/server.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server's data: what only the server owns comes from the seed files (one an area, their keys
 * distinct); what clients make goes into named tables of JSON rows.
 */
public class Store {
    private final JsonObject seed = new JsonObject();
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    /** The bytes of each uploaded file, by its key. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static Store seeded() {
        Store store = new Store();
        for (String file : new String[]{"seed.json", "books.json", "circles.json", "collect.json", "media.json", "search.json", "squares.json"}) {
            try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/" + file), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> entry : AppServer.GSON.fromJson(in, JsonObject.class).entrySet()) store.seed.add(entry.getKey(), entry.getValue());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return store;
    }

    /** A seeded value that is not a table (e.g. "config"). */
    public JsonElement seed(String key) {
        return seed.get(key);
    }

    /** The rows of a table, created on first use: a copy of the seed array of the same name, else empty. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> {
            List<JsonObject> rows = Collections.synchronizedList(new ArrayList<>());
            if (seed.has(k)) for (JsonElement row : seed.getAsJsonArray(k)) rows.add(row.getAsJsonObject().deepCopy());
            return rows;
        });
    }

    public int nextId() {
        return ids.incrementAndGet();
    }
}
