package app.broadcast

/** Scan settings: the [ScanMode] and the installer ids that are left out. */
class Bundle(
    @JvmField val header: ScanMode,
    @JvmField val items: List<String>? = null
)
