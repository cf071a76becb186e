package app.settings

import android.content.pm.PackageInfo

class PackageData(
    @JvmField val packageInfo: PackageInfo,
    @JvmField val permissions: MutableSet<DecodedString>,
    @JvmField val matchIndex: Int = -1,
    @JvmField val apkHash: String? = null
) {
    @JvmField
    var label: String? = null

    @JvmField
    var details: PackageExtras? = null

    @JvmField
    var extraPermissions: Set<String>? = null
}
