package app.settings

import app.broadcast.Callback
import app.broadcast.PinConfig
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class SessionManager2(
    context: android.content.Context,
    pinConfig: PinConfig,
    mode: Callback
) {

    private lateinit var store: SettingsStore

    private lateinit var repository: Constants

    private lateinit var config: ConfigManager

    private lateinit var client: AppConfig

    private var session: CacheRefresher2? = null

    private var job: CompletableDeferred<Unit>? = null

    private val scope =
        CoroutineScope(SupervisorJob() + when (mode) {
            Callback.MAIN -> Dispatchers.Main
            Callback.BACKGROUND -> Dispatchers.IO
        })

    init {
        // Main mode initializes right away; background mode initializes in the scope and completes the job when done.
        when (mode) {

            Callback.MAIN -> {
                init(context, pinConfig)
            }

            Callback.BACKGROUND -> scope.launch {
                job = CompletableDeferred()

                init(context, pinConfig)

                job?.complete(Unit)
            }
        }
    }

    fun init(context: android.content.Context, pinConfig: PinConfig) {

        store = SettingsStore(context)

        config = ConfigManager.factory.create(pinConfig)

        repository = Constants(store.preferenceStore)

        client = AppConfig.getInstance(
            store, pinConfig, context, config.listProvider
        )

        session = CacheRefresher2(
            context,
            repository.environment(),
            store.preferenceStore.storage.appId,
            client,
            config,
            pinConfig,
            scope
        )

        ReportBuilder.dispatchReport(context, pinConfig, store.preferenceStore, scope)
    }

    fun shutdown() {    session?.let {
        it.manager.shutdownSignal.trigger()

    } ?: run {ScreenSecurity.shutdownWithoutSession()} }
    fun restart() { session?.let {
        it.manager.restartSignal.trigger()
    }?: run { ScreenSecurity.restartWithoutSession() } }

    companion object {
        private val lock = ReentrantLock()
        private var instance: SessionManager2? = null

        fun getInstance(
            context: android.content.Context,
            config: PinConfig,
            mode: Callback
        ): SessionManager2 {
            return lock.withLock {
                instance ?: SessionManager2(context, config, mode).also { instance = it }
            }
        }
    }
}
