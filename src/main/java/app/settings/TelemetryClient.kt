package app.settings

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/** Receives the batches that the checks flush; no server is named, so it keeps them for its caller. */
class TelemetryClient {
    @JvmField
    val timings = CacheEntry()

    @JvmField
    val batches: MutableList<JSONObject> = CopyOnWriteArrayList()

    fun report(label: String, requests: List<JsonWriter>, ops: List<JsonWriter>) {
        batches.add(JSONObject().put("label", label).put("requests", toJson(requests)).put("ops", toJson(ops)))
    }

    private fun toJson(writers: List<JsonWriter>): JSONArray {
        val array = JSONArray()
        for (writer in writers) array.put(JSONObject().also { writer.writeTo(it) })
        return array
    }
}
