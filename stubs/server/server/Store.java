// Stand-in for the backend's database: everything in memory, seeded from seed.json in stubs/server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server's data: what only the server owns comes from the seed file; what clients make goes
 * into named tables of JSON rows.
 */
public class Store {
    private final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    Store(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : (JsonArray) e.getValue()) rows.add(row.getAsJsonObject().deepCopy());
            }
        }
    }

    static Store seeded() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(AppServer.GSON.fromJson(in, JsonObject.class));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A seeded value that is not a table (e.g. "config"). */
    public JsonElement seed(String key) {
        return seed.get(key);
    }

    /** The rows of a table, created empty on first use; a seed array of the same name fills it. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    public int nextId() {
        return ids.incrementAndGet();
    }
}
