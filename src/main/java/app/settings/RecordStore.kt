package app.settings

/** Where the values that steer the checks' responses are read from. */
interface RecordStore {
    interface Record {
        /** The current response mode, or null when none is set. */
        fun currentValue(): Int?
    }
}
