package app.settings

import app.broadcast.PinConfig

/** The configuration of a session: its pinning config and the package lists the scan matches. */
class ConfigManager(@JvmField val pinConfig: PinConfig, @JvmField val listProvider: ReportSource) {

    fun interface Factory {
        fun create(pinConfig: PinConfig): ConfigManager
    }

    companion object {
        /** Makes the configuration; an app that has package lists sets its own. */
        @JvmField
        var factory: Factory = Factory { ConfigManager(it, ReportSource()) }
    }
}
