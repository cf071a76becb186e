/*
 * Writes its package names into a JSON object as a packages array, in list order.
 */
package app.settings

import org.json.JSONArray
import org.json.JSONObject

data class PackageListJson(@JvmField val packages: List<String>) : JsonWriter {
    override fun writeTo(json: JSONObject) {
        json.put("packages", JSONArray(packages))
    }
}
