package app.settings

/** The session's environment: the flags that the checks set, kept as one bit word in [storage]. */
class EnvironmentInfo(@JvmField val storage: KeyValueStore) : BitFlagWriter {

    override fun applyEntry(entry: Constants.FlagEntry, value: Boolean) {
        val bit = 1 shl entry.ordinal
        val flags = storage.get(FLAGS)?.toIntOrNull() ?: 0
        storage.put(FLAGS, (if (value) flags or bit else flags and bit.inv()).toString())
    }

    fun isSet(entry: Constants.FlagEntry): Boolean =
        ((storage.get(FLAGS)?.toIntOrNull() ?: 0) and (1 shl entry.ordinal)) != 0

    companion object {
        const val FLAGS = "flags"
    }
}
