package app.settings

/**
 * The outcome of a check: three flags, each true when its part of the check found nothing.
 * [cachedValue] holds the milliseconds that the check took.
 */
open class DetectionResult(
    @JvmField val lastDetection: Boolean,
    @JvmField val hasTouchScreen: Boolean,
    @JvmField val vpnState: Boolean
) {
    @JvmField
    var cachedValue: Long = 0

    /** The check's main finding: true when it found something. */
    fun isNotOptionA(): Boolean = !lastDetection

    fun hasDisabledOption(): Boolean = !lastDetection || !hasTouchScreen || !vpnState

    override fun toString(): String = "DetectionResult($lastDetection, $hasTouchScreen, $vpnState, ${cachedValue}ms)"
}

typealias OptionSet = DetectionResult

typealias CheckResult = DetectionResult
