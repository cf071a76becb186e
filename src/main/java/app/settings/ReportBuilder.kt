/*
 * Collects a session's report in the background: it waits for the scope's other child jobs, then
 * builds one JSON object from the app id, pinned host, recorded time, environment, status, every
 * timing record and the telemetry batches, and appends it to an in-memory list.
 */
package app.settings

import android.content.Context
import app.broadcast.PinConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/** Builds a session's report once its checks are done, and hands it to [reports]. */
object ReportBuilder {
    /** The reports dispatched so far: no server is named, so they stay here for the caller to read. */
    @JvmField
    val reports: MutableList<JSONObject> = CopyOnWriteArrayList()

    fun dispatchReport(context: Context, pinConfig: PinConfig, preferenceStore: PreferenceStore, scope: CoroutineScope) {
        scope.launch {
            val self = coroutineContext[Job]
            // Its own job is left out of the wait, since joining itself would never finish;
            // children launched after this snapshot are not waited for.
            scope.coroutineContext[Job]?.children?.filter { it != self }?.toList()?.joinAll()
            // Falls back to a new telemetry client when no AppConfig has been created yet.
            reports.add(build(context, pinConfig, preferenceStore, AppConfig.instance?.telemetry ?: TelemetryClient()))
        }
    }

    @JvmStatic
    fun build(context: Context, pinConfig: PinConfig, preferenceStore: PreferenceStore, telemetry: TelemetryClient): JSONObject {
        val results = JSONArray()
        // One result object per timing record, with its kind written by enum name, for instance
        // PRIMARY.
        for (record in telemetry.timings.records) {
            results.put(JSONObject().put("label", record.label).put("kind", record.kind.name).put("ms", record.millis))
        }
        return JSONObject()
            .put("app", preferenceStore.storage.appId)
            .put("host", pinConfig.hostname)
            .put("time", CounterStore.getInstance(preferenceStore.storage).recordCurrentTime())
            .put("environment", EventJson.toJson(AppEnvironment(context)))
            .put("status", JsonSerializer.toJson(StatusData(context)))
            .put("results", results)
            .put("batches", JSONArray(telemetry.batches))
    }
}
