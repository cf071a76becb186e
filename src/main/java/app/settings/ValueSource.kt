package app.settings

/** A record whose values the program sets: the response mode and the known root state. */
class ValueSource(
    @Volatile @JvmField var value: Int? = null,
    @Volatile var root: Int? = null
) : RecordStore.Record {
    override fun currentValue(): Int? = value
}
