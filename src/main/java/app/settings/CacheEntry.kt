package app.settings

import java.util.concurrent.CopyOnWriteArrayList

/** The time that each reported result took, and whether it flagged the device. */
class CacheEntry {
    enum class EntryKind {
        PRIMARY,
        SECONDARY
    }

    class Record(@JvmField val label: String, @JvmField val kind: EntryKind, @JvmField val millis: Long)

    @JvmField
    val records: MutableList<Record> = CopyOnWriteArrayList()

    fun record(label: String, kind: EntryKind, millis: Long) {
        records.add(Record(label, kind, millis))
    }
}
