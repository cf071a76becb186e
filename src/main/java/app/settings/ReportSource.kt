package app.settings

import app.broadcast.Bundle
import app.broadcast.FilterMode
import app.broadcast.ScanMode

/**
 * The package lists that a scan matches: ids ([packageIds]), APK digests ([apkDigests]), requested permission
 * groups ([permissionGroups]), granted permission groups ([grantedPermissionGroups]), and how it filters and writes what it found.
 */
class ReportSource(
    @JvmField val packageIds: List<String>? = null,
    @JvmField val apkDigests: List<String>? = null,
    @JvmField val permissionGroups: List<List<String>> = emptyList(),
    @JvmField val grantedPermissionGroups: List<List<String>> = emptyList(),
    @JvmField val scanSettings: Bundle = Bundle(ScanMode.EXCLUDE_PREINSTALLED),
    @JvmField val filterMode: FilterMode = FilterMode.MATCHED,
    @JvmField val cipher: StringCipher = StringCipher.ByteDecoderA
)
