/*
 * Nests its JSON object under the key held in meta.
 */
package app.settings

import org.json.JSONObject

data class JsonPair(@JvmField val meta: String, @JvmField val json: JSONObject) : JsonWriter {
    override fun writeTo(json: JSONObject) {
        json.put(meta, this.json)
    }
}
