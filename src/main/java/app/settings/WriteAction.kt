/*
 * Adapts BaseDetector and passes null as its second argument: initialize runs evaluate, and
 * statusOf, applyStatus and checkAndLog forward to measure, applyState and reportEntry.
 */
package app.settings

import android.content.Context

abstract class WriteAction(config: DetectorConfig, source: DeviceSource) : BaseDetector(config, null, source) {

    abstract fun evaluate(context: Context)

    override fun initialize(context: Context) = evaluate(context)

    fun statusOf(block: () -> CheckResult): CheckResult = measure(block)

    fun applyStatus(result: CheckResult) = applyState(result)

    fun checkAndLog(field: String, value: String) = reportEntry(field, value)
}
