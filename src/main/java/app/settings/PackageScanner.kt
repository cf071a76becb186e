/*
 * Lists installed packages that are neither system apps nor this app and that app-ops currently
 * allows to draw over other apps, tagging each with extra kind A.
 */
package app.settings

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/** Finds the user apps that may draw over other apps. */
class PackageScanner(@JvmField val context: Context, @JvmField val appOps: AppOpsManager?) {

    fun collectEntries(): List<Pair<PackageInfo, PackageExtras>> {
        // A missing app-ops service, like a failing package query below, yields an empty list
        // rather than an error.
        val ops = appOps ?: return emptyList()
        val packages = try {
            context.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)
        } catch (e: Exception) {
            return emptyList()
        }
        // A package without application info is dropped before any check runs on it.
        return packages.filter { pkg ->
            val info = pkg.applicationInfo ?: return@filter false
            !AppChecks.isSystemApp(info) && pkg.packageName != context.packageName &&
                ops.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, info.uid, pkg.packageName) == AppOpsManager.MODE_ALLOWED
        }.map { it to PackageExtras.DecoderVariantA }
    }
}
