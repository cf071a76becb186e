package app.settings

import java.util.concurrent.ConcurrentHashMap

/** The packages already scanned clean, with the update time they had then. */
object StoreManager {
    private val primary = ConcurrentHashMap<String, Long>()

    fun isIgnored(id: String?): Boolean = id.isNullOrBlank()

    fun primaryMatches(id: String, updateTime: Long): Boolean = primary[id] == updateTime

    fun putPrimaryLong(id: String, updateTime: Long) {
        primary[id] = updateTime
    }
}
