package app.settings

/**
 * The outcome of a check: three flags, each true when its part of the check found nothing.
 * [durationMs] holds the milliseconds that the check took.
 */
open class DetectionResult(
    @JvmField val firstPartClear: Boolean,
    @JvmField val secondPartClear: Boolean,
    @JvmField val thirdPartClear: Boolean
) {
    @JvmField
    var durationMs: Long = 0

    /** The check's main finding: true when it found something. */
    fun isDetected(): Boolean = !firstPartClear

    fun hasAnyFinding(): Boolean = !firstPartClear || !secondPartClear || !thirdPartClear

    override fun toString(): String = "DetectionResult($firstPartClear, $secondPartClear, $thirdPartClear, ${durationMs}ms)"
}

typealias OptionSet = DetectionResult

typealias CheckResult = DetectionResult
