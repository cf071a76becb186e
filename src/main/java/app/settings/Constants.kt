package app.settings

/** The values that a session keeps in its preference store. */
class Constants(@JvmField val preferenceStore: PreferenceStore) {

    enum class FlagEntry {
        NOT_OPTION_A
    }

    fun environment(): EnvironmentInfo = EnvironmentInfo(preferenceStore.storage)
}
