package app.settings

import app.broadcast.Bundle
import app.broadcast.FilterMode
import app.broadcast.ScanMode

/**
 * The package lists that a scan matches: ids ([tags]), APK digests ([labels]), requested permission
 * groups ([entries]), granted permission groups ([groups]), and how it filters and writes what it found.
 */
class ReportSource(
    @JvmField val tags: List<String>? = null,
    @JvmField val labels: List<String>? = null,
    @JvmField val entries: List<List<String>> = emptyList(),
    @JvmField val groups: List<List<String>> = emptyList(),
    @JvmField val settings: Bundle = Bundle(ScanMode.EXCLUDE_PREINSTALLED),
    @JvmField val status: FilterMode = FilterMode.MATCHED,
    @JvmField val filter: StringCipher = StringCipher.ByteDecoderA
)
