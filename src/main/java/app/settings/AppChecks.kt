/*
 * Answers three questions about an app for the checks: whether it is a system app or an updated
 * system app, whether app-ops allows it to supply mock locations, and whether this app holds a
 * given runtime permission.
 */
package app.settings

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

object AppChecks {
    @JvmStatic
    fun isSystemApp(info: ApplicationInfo): Boolean =
        info.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0

    /** Whether the app may supply mock locations. */
    @JvmStatic
    fun isOpAllowed(info: ApplicationInfo, context: Context): Boolean {
        // Without an app-ops service, or when the check throws a SecurityException, the op counts
        // as not allowed.
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return false
        return try {
            ops.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, info.uid, info.packageName) == AppOpsManager.MODE_ALLOWED
        } catch (e: SecurityException) {
            false
        }
    }

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
