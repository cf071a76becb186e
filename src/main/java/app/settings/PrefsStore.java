package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/** Strings kept in the app's shared preferences of the given name; {@code keys} are the keys it is meant for. */
public class PrefsStore {
    public final SharedPreferences prefs;
    public final String[] keys;
    public final String appId;

    public PrefsStore(Context context, String name, String[] keys) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.keys = keys;
        this.appId = context.getPackageName();
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
