/*
 * Writes its ints into a JSON object as a values array, replacing any earlier values entry.
 */
package app.settings

import org.json.JSONArray
import org.json.JSONObject

class IntArrayJson(@JvmField val values: IntArray) : JsonWriter {
    override fun writeTo(json: JSONObject) {
        json.put("values", JSONArray(values.toList()))
    }
}
