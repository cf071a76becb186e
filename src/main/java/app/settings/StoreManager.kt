package app.settings

import java.util.concurrent.ConcurrentHashMap

/** The packages already scanned clean, with the update time they had then. */
object StoreManager {
    private val scannedClean = ConcurrentHashMap<String, Long>()

    fun isIgnored(id: String?): Boolean = id.isNullOrBlank()

    fun isScannedClean(id: String, updateTime: Long): Boolean = scannedClean[id] == updateTime

    fun markScannedClean(id: String, updateTime: Long) {
        scannedClean[id] = updateTime
    }
}
