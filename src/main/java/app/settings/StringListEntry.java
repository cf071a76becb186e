/*
 * Pairs a JSON key with a list of strings and writes the list into a JSONObject as a JSONArray
 * under that key; equals and hashCode both use the key and the list.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringListEntry implements JsonWriter {
    @NonNull
    public final String key;
    @NonNull
    public final List<String> values;

    public StringListEntry(@NonNull String key, @Nullable List<String> values) {
        this.key = key;
        // A null list becomes a new empty ArrayList; a non-null list is stored as given, so the
        // caller's later changes show through.
        if (values == null)
            values = new ArrayList<>();
        this.values = values;
    }

    @Override
    public void writeTo(@NonNull JSONObject json) throws JSONException {
        // A fresh JSONArray is built on each call, and JSONObject.put replaces any value already
        // under the key.
        JSONArray values = new JSONArray();
        for (String value : this.values) {
            values.put(value);
        }
        json.put(key, values);
    }

    @Override
    public boolean equals(@Nullable Object another) {
        if (this == another)
            return true;
        // Comparing getClass means an instance never equals an instance of a subclass.
        if (another == null || getClass() != another.getClass())
            return false;
        StringListEntry that = (StringListEntry) another;
        // List equality is element by element in order, so the same strings in another order are
        // unequal.
        return Objects.equals(key, that.key) && Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, values);
    }
}
