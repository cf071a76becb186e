/*
 * Gives guard checks short names for running a detection through measure, storing and flushing a
 * result, and reporting one string field.
 */
package app.settings

abstract class BaseGuard(config: DetectorConfig, source: DeviceSource) : BaseDetector(config, null, source) {

    fun runDetection(block: () -> DetectionResult): DetectionResult = measure(block)

    fun applyResult(result: DetectionResult) = applyState(result)

    fun report(field: String, value: String) = reportEntry(field, value)
}
