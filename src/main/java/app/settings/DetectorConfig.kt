package app.settings

/** What a detector reports to, and whether it reports found names as they are ([isDisabled]). */
class DetectorConfig(@JvmField val telemetry: TelemetryClient, val isDisabled: Boolean)
