package app.player.util;

import java.util.HashMap;
import java.util.Map;

public class IntValueStore {
    public Map<String, Integer> values = new HashMap<>();

    public static volatile IntValueStore instance;

    /**
     * Double-checked lazy creation. Making instance volatile keeps other threads from seeing a
     * partly built store.
     */
    public static IntValueStore getInstance() {
        if (instance == null) {
            synchronized (IntValueStore.class) {
                if (instance == null) {
                    instance = new IntValueStore();
                }
            }
        }
        return instance;
    }

    public static void put(String key, int value) {
        IntValueStore store = getInstance();
        if (store == null) return;

        synchronized (store) {
            store.values.put(key, value);
        }
    }

    /**
     * Returns 0 for a missing key, so a missing key and a stored 0 read the same.
     */
    public static int get(String key) {
        IntValueStore store = getInstance();
        if (store == null) return 0;

        synchronized (store) {
            if (store.values.containsKey(key)) {
                return store.values.get(key);
            }
        }
        return 0;
    }
}
