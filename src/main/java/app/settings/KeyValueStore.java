package app.settings;

/** A store of string values by key. */
public interface KeyValueStore {
    String get(String key);

    void put(String key, String value);

    boolean contains(String key);

    void remove(String key);

    void clear();
}
