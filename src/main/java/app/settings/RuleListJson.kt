package app.settings

import org.json.JSONArray
import org.json.JSONObject

/** Rules, each written through the [StringCipher] that the report asks for. */
data class RuleListJson(@JvmField val rules: List<String>, @JvmField val cipher: StringCipher) : JsonWriter {
    override fun writeTo(json: JSONObject) {
        json.put("rules", JSONArray(rules.map { cipher.encode(it) }))
    }
}
