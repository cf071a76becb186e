package app.settings

/** What a setting check reports to. */
class CheckContext(@JvmField val telemetry: TelemetryClient)
