package app.settings

abstract class ResultDispatcher(
    companion: TelemetryClient,
    @JvmField val record: BitFlagWriter,
    @JvmField val companion2: CertListener
) : BatchSender(companion) {

    companion object {
        @JvmField
        val PREFIX: String = ""

        @JvmField
        val SUFFIX: String = ""
    }

    fun dispatch(result: OptionSet) {
        companion2.getRecord().currentValue()
        val isNotOptionA = result.isNotOptionA()
        record.applyEntry(Constants.FlagEntry.NOT_OPTION_A, isNotOptionA)

        reportResult(PREFIX, result)
        if (result.hasDisabledOption()) {
            sendOptions(SUFFIX, companion2.getRecord().currentValue())
        }

        if (result.isNotOptionA()) {
            companion2.onEvent(companion2.getRecord().currentValue(), "")
        }
    }
}
