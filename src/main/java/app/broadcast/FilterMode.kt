package app.broadcast

/** Whether a scan keeps only the matched packages or all that it found. */
enum class FilterMode {
    MATCHED,
    ALL
}
