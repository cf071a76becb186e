package app.settings

abstract class ResultDispatcher(
    telemetry: TelemetryClient,
    @JvmField val flags: BitFlagWriter,
    @JvmField val listener: CertListener
) : BatchSender(telemetry) {

    companion object {
        @JvmField
        val PREFIX: String = ""

        @JvmField
        val SUFFIX: String = ""
    }

    fun dispatch(result: OptionSet) {
        listener.getRecord().currentValue()
        val detected = result.isDetected()
        flags.applyEntry(Constants.FlagEntry.NOT_OPTION_A, detected)

        reportResult(PREFIX, result)
        if (result.hasAnyFinding()) {
            sendOptions(SUFFIX, listener.getRecord().currentValue())
        }

        if (result.isDetected()) {
            listener.onEvent(listener.getRecord().currentValue(), "")
        }
    }
}
