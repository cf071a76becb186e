package app.settings;

import org.json.JSONException;
import org.json.JSONObject;

/** A finding that writes itself into a JSON object. */
public interface JsonWriter {
    void writeTo(JSONObject json) throws JSONException;
}
