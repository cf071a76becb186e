package app.settings

import android.content.Context

/** The storage of a session: the secure settings and the preferences over the same store. */
class SettingsStore(context: Context) {
    @JvmField
    val secureSettings = SecureSettings(context)

    @JvmField
    val preferenceStore = PreferenceStore(secureSettings.store)
}
