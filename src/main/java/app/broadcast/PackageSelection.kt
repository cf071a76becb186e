package app.broadcast

import android.content.pm.PackageInfo

/** A package that a scan selected, why it did, and the permissions that matched. */
class PackageSelection(
    @JvmField val packageInfo: PackageInfo,
    @JvmField val reasons: Set<String>,
    @JvmField val extraPermissions: Set<String>?
)
