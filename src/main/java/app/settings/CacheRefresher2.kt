/*
 * Builds one session's eight device checks from the shared AppConfig and ConfigManager, then runs
 * them one after another in a single coroutine on the given scope. The Manager's signals either
 * cancel that coroutine or cancel it and launch a new one, and job holds the latest launch. A stop
 * requested in ScreenSecurity before construction keeps the checks from starting.
 */
package app.settings

import android.content.Context
import app.broadcast.PinConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/** A session: creates the device checks and runs them on the session's scope. */
class CacheRefresher2(
    @JvmField val context: Context,
    environment: EnvironmentInfo,
    @JvmField val appId: String,
    client: AppConfig,
    config: ConfigManager,
    @JvmField val pinConfig: PinConfig,
    @JvmField val scope: CoroutineScope
) : ComponentHost {

    /**
     * The notifier's killer ends the process KILL_DELAY_MS, three seconds, after it is scheduled.
     */
    @JvmField
    val notifier = BroadcastNotifier(context, client.record, DelayedAppKiller(KILL_DELAY_MS))

    @JvmField
    val checks: List<Initializer> = listOf(
        RootDetector(client.detectorConfig, environment, client.deviceSource, client.store.secureSettings),
        EmulatorDetector(client.detectorConfig, environment, client.deviceSource),
        DebugDetector(client.telemetry, environment, notifier),
        MockLocationDetector(CheckContext(client.telemetry), CheckComponents(environment, notifier), context),
        ClockGuard(client.detectorConfig, client.deviceSource),
        WifiNetworkChecker(client.detectorConfig, client.deviceSource),
        AppScanner(client.detectorConfig, client.deviceSource, config.listProvider, null, true),
        ContentLoader(this, context)
    )

    @JvmField
    val manager = Manager()

    @Volatile
    @JvmField
    var job: Job? = null

    /**
     * Runs after checks, manager and job are initialized, so the Job that start stores is not
     * reset by job's own initializer.
     */
    init {
        if (!ScreenSecurity.stopRequested) start()
    }

    /** Runs every check once, in order, unless the session is shut down meanwhile. */
    fun start() {
        job = scope.launch {
            for (check in checks) {
                // Stops between checks once the job is cancelled; a check already inside
                // initialize is not interrupted here.
                ensureActive()
                check.initialize(context)
            }
        }
    }

    inner class Manager {
        @JvmField
        val shutdownSignal = Signal { job?.cancel() }

        @JvmField
        val restartSignal = Signal {
            job?.cancel()
            // cancel does not wait, so the old job may still be finishing its current check when
            // the new run starts.
            start()
        }
    }

    class Signal(private val action: () -> Unit) {
        fun trigger() = action()
    }

    companion object {
        const val KILL_DELAY_MS = 3_000L
    }
}
