package app.settings

/** The record of device values that the checks read. */
class DeviceSource(private val record: ValueSource) {
    fun getRecord(): ValueSource = record
}
