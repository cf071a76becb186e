package app.broadcast

/** Scan settings: the [ScanMode] and the installer ids that are left out. */
class Bundle(
    @JvmField val mode: ScanMode,
    @JvmField val excludedInstallers: List<String>? = null
)
