/*
 * Gives tests the Robolectric application, builds the objects that a session hands its checks, and
 * installs fake packages.
 */
package app.settings

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Robolectric app, and the parts that a session hands its checks. */
object TestDevice {
    /**
     * A getter, so each read returns the application Robolectric created for the running test.
     */
    val context: Application get() = RuntimeEnvironment.getApplication()

    fun flags() = EnvironmentInfo(EncryptedPreferences(context))

    fun notifier() = BroadcastNotifier(context, ValueSource(), DelayedAppKiller(1_000))

    fun source() = DeviceSource(ValueSource())

    /**
     * Registers the package with Robolectric's shadow PackageManager so later package queries find
     * it; since permissions follow the defaulted uid, callers pass them after an explicit uid or
     * by name.
     */
    fun install(name: String, uid: Int = 10_100, vararg permissions: String): PackageInfo {
        val info = PackageInfo().apply {
            packageName = name
            requestedPermissions = arrayOf(*permissions)
            applicationInfo = ApplicationInfo().apply {
                packageName = name
                this.uid = uid
                sourceDir = "/data/app/$name/base.apk"
            }
        }
        shadowOf(context.packageManager).installPackage(info)
        return info
    }

    fun lastBatch(telemetry: TelemetryClient): String = telemetry.batches.last().toString()
}
