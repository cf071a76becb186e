package app.settings

/** Keeps a shutdown or restart asked for before the session exists; the session honours it when it starts. */
object ScreenSecurity {
    @Volatile
    @JvmStatic
    var stopRequested = false

    fun shutdownWithoutSession() {
        stopRequested = true
    }

    fun restartWithoutSession() {
        stopRequested = false
    }
}
