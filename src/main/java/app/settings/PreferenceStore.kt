package app.settings

/** The session's preferences, over the app's [EncryptedPreferences]. */
class PreferenceStore(@JvmField val storage: EncryptedPreferences)
