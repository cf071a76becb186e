package app.broadcast

/** Which installed packages a scan leaves out before it reports them. */
enum class ScanMode {
    EXCLUDE_ALL,
    EXCLUDE_INSTALLER,
    EXCLUDE_DIR,
    EXCLUDE_PREINSTALLED,
    INCLUDE_ALL
}
