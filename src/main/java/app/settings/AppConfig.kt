/*
 * Holds one shared set of session objects, created once under a lock: the store, pin config and
 * list provider passed in, plus a telemetry client, a value record, a device source over that
 * record, and a detector config built from the telemetry and the pin config's report-only flag.
 */
package app.settings

import android.content.Context
import app.broadcast.PinConfig
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/** What the checks of a session share: where they report, what they read and how they are configured. */
class AppConfig private constructor(
    @JvmField val store: SettingsStore,
    @JvmField val pinConfig: PinConfig,
    @JvmField val listProvider: ReportSource
) {
    @JvmField
    val telemetry = TelemetryClient()

    @JvmField
    val record = ValueSource()

    @JvmField
    val deviceSource = DeviceSource(record)

    @JvmField
    val detectorConfig = DetectorConfig(telemetry, pinConfig.isReportOnly)

    companion object {
        private val lock = ReentrantLock()

        @Volatile
        @JvmStatic
        var instance: AppConfig? = null
            private set

        fun getInstance(store: SettingsStore, pinConfig: PinConfig, context: Context, listProvider: ReportSource): AppConfig =
            lock.withLock {
                // Later calls return the first instance unchanged, whatever arguments they pass.
                instance ?: AppConfig(store, pinConfig, listProvider).also { instance = it }
            }
    }
}
