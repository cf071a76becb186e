package app.settings

/** Sets or clears one flag of the stored flag word. */
interface BitFlagWriter {
    fun applyEntry(entry: Constants.FlagEntry, value: Boolean)
}
