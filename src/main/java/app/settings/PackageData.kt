/*
 * Carries one scanned package with its mutable set of reasons, a match index defaulting to -1 and
 * an optional APK hash; installer, extras and permissions are filled in later.
 */
package app.settings

import android.content.pm.PackageInfo

class PackageData(
    @JvmField val packageInfo: PackageInfo,
    @JvmField val reasons: MutableSet<DecodedString>,
    @JvmField val matchIndex: Int = -1,
    @JvmField val apkHash: String? = null
) {
    @JvmField
    var installer: String? = null

    @JvmField
    var extras: PackageExtras? = null

    @JvmField
    var extraPermissions: Set<String>? = null
}
