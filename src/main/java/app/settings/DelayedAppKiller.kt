package app.settings

import android.os.Handler
import android.os.Looper
import android.os.Process

/** Ends the app's process [delayMs] after a security event is broadcast. */
class DelayedAppKiller(@JvmField val delayMs: Long) {

    fun schedule(name: String) {
        Handler(Looper.getMainLooper()).postDelayed({ Process.killProcess(Process.myPid()) }, delayMs)
    }
}
