/*
 * Detects clock tampering with three checks run under one lock: it compares how far wall-clock
 * time and elapsed realtime have each moved since a stored baseline, compares the build, install
 * and update timestamps with the baseline wall time, and compares the wall clock with a trusted
 * time source. runCheck creates the trusted source once, then passes evaluate through runDetection
 * to applyResult. The two baseline fields are shared state that checkClockDrift refreshes, so
 * drift is measured between consecutive runs. Every check that fires is reported and makes the
 * result's first flag false.
 */
package app.settings

import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import java.nio.charset.StandardCharsets
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import trustedtime.TrustedTime
import trustedtime.TrustedTimeClient

/**
 * Detector xác minh thời gian và ngày cài đặt để phát hiện
 * việc thay đổi đồng hồ hoặc dữ liệu cài đặt giả mạo.
 */
class ClockGuard(config: DetectorConfig, source: DeviceSource) : BaseGuard(config, source) {
    /**
     * Null until ensureTimeSource succeeds, and it stays null if construction or sync throws;
     * while it is null, isTimeStale returns false.
     */
    @JvmField
    var timeSource: TrustedTime? = null

    /**
     * Serializes runCheck, so concurrent checks cannot interleave reading and refreshing the
     * baseline in checkClockDrift.
     */
    @JvmField
    val lock = ReentrantLock()

    /**
     * This value and startWallTime form one baseline pair, first captured at construction and
     * later replaced together.
     */
    @JvmField
    var startElapsedTime = SystemClock.elapsedRealtime()

    @JvmField
    var startWallTime = System.currentTimeMillis()

    override fun initialize(context: Context) = runCheck(context)

    fun runCheck(context: Context) {
        lock.withLock {
            ensureTimeSource()
            applyResult(runDetection {
                evaluate(this, context)
            })
        }
    }

    // 只创建一次可信时间源并开始同步
    fun ensureTimeSource() {
        if (timeSource != null) return
        try {
            timeSource = TrustedTimeClient().apply { sync() }
        } catch (e: Exception) {
            // 创建失败时不使用可信时间源
        }
    }

    /**
     * Returns true when Build.TIME, firstInstallTime or lastUpdateTime is later than the baseline
     * wall time. For example, an app installed at 10:00 with the clock then set to 09:00 gives
     * installTime > startWallTime. A missing package manager or package info, or any exception,
     * yields false.
     */
    fun checkInstallTimes(context: Context): Boolean {
        try {
            val pm = context.packageManager ?: return false
            val pkgInfo = pm.getPackageInfo(context.packageName, 0) ?: return false

            val installTime = pkgInfo.firstInstallTime
            val updateTime = pkgInfo.lastUpdateTime
            val buildTime = Build.TIME

            if (buildTime > startWallTime || installTime > startWallTime || updateTime > startWallTime) {
                report(
                    decodeString(byteArrayOf(), byteArrayOf()),
                    decodeString(byteArrayOf(), byteArrayOf())
                )
                return true
            }
            return false
        } catch (e: Exception) {
            return false
        }
    }

    fun checkClockDrift(): Boolean {
        // 当前的运行时间
        val currentWallTime = System.currentTimeMillis()
        val currentElapsedTime = SystemClock.elapsedRealtime()

        val wallDelta = currentWallTime - startWallTime
        val elapsedDelta = currentElapsedTime - startElapsedTime

        // 时间倒退时直接判定为已修改, 不刷新起始时间
        if (wallDelta < 0 || elapsedDelta < 0) {
            report(
                decodeString(byteArrayOf(), byteArrayOf()),
                decodeString(byteArrayOf(), byteArrayOf())
            )
            return true
        }

        // 比较墙上时间和开机时间各自的变化量, 从而知道时间是否发生改变
        val drifted = abs(wallDelta - elapsedDelta) > 60_000 // 1分钟偏移
        if (drifted) {
            report(
                decodeString(byteArrayOf(), byteArrayOf()),
                decodeString(byteArrayOf(), byteArrayOf())
            )
        }

        // 重新刷新当前时间
        startWallTime = System.currentTimeMillis()
        startElapsedTime = SystemClock.elapsedRealtime()
        return drifted
    }

    /**
     * Kiểm tra xem thời gian hệ thống có bị lệch so với nguồn thời gian tin cậy không.
     */
    fun isTimeStale(): Boolean {
        val timeSource = timeSource ?: return false
        if (!timeSource.isSynced()) {
            // 主线程上不等待同步
            if (Looper.getMainLooper().thread == Looper.myLooper()?.thread) return false
            // 最多等待 4 秒, 每 200 毫秒检查一次同步状态
            runBlocking {
                withTimeoutOrNull(4000) {
                    while (!timeSource.isSynced()) {
                        delay(200)
                    }
                }
            }
            if (!timeSource.isSynced()) return false
        }
        try {
            // Only IllegalStateException is caught here; other exception types from now()
            // propagate.
            val trustedTime = timeSource.now().time
            // 计算差值, 判断是否超过了容错阈值
            val divergenceMs = abs(System.currentTimeMillis() - trustedTime)
            if (divergenceMs > 60_000L) {
                report(
                    decodeString(byteArrayOf(), byteArrayOf()),
                    divergenceMs.toString()
                )
                return true
            }
        } catch (e: IllegalStateException) {
            // Trusted time not available yet — cannot determine staleness, assume OK
        }
        return false
    }

    companion object {
        /**
         * 执行完整的时钟安全检测。
         */
        fun evaluate(monitor: ClockGuard, context: Context): DetectionResult {
            // All three checks always run, with no short-circuit, so each one can report. Drift
            // runs first, so it reads the old baseline; checkInstallTimes then compares against
            // the refreshed one.
            val clockChanged = monitor.checkClockDrift()
            val installTimeChanged = monitor.checkInstallTimes(context)
            val timeStale = monitor.isTimeStale()

            // The first field is true only when no check fired; the other two are always true.
            return DetectionResult(
                !(clockChanged || installTimeChanged || timeStale),
                true,
                true
            )
        }

        /**
         * Decodes data in place, then builds an interned UTF-8 string from the changed array.
         */
        private fun decodeString(data: ByteArray, key: ByteArray): String {
            decodeBytes(data, key)
            return String(data, StandardCharsets.UTF_8).intern()
        }

        // 原地解码 data, key 为密钥
        private fun decodeBytes(data: ByteArray, key: ByteArray) {
            // Whole 4-byte words are processed first, then the length % 4 trailing bytes. For
            // example, length 7 gives one word and tail positions 4, 5 and 6. The key is indexed
            // at every data position, so it must be at least as long as data.
            val length = data.size
            val wholeLength = length - length % 4
            var offset = 0
            // 按 4 字节小端整数处理
            while (offset < wholeLength) {
                val index1 = WordOffset.compute(0x29123d34 and offset, offset, 1, 0x29123d35 and offset)
                val index2 = offset + 2
                val index3 = offset + 3
                // The lower three bytes are masked with 0xff so that sign extension cannot spill
                // into higher bits; the top byte needs no mask because shl 24 discards its
                // extension.
                val keyWord = (key[index3].toInt() shl 24) or ((key[index2].toInt() and 0xff) shl 16) or
                    ((key[index1].toInt() and 0xff) shl 8) or (key[offset].toInt() and 0xff)
                val dataWord = (data[index3].toInt() shl 24) or ((data[index2].toInt() and 0xff) shl 16) or
                    ((data[index1].toInt() and 0xff) shl 8) or (data[offset].toInt() and 0xff)
                val value = (keyWord xor dataWord) - 1651633572
                // The result is written back low byte first, matching the little-endian read
                // order.
                data[offset] = value.toByte()
                data[index1] = (value ushr 8).toByte()
                data[index2] = (value ushr 16).toByte()
                data[index3] = (value ushr 24).toByte()
                offset += 4
            }
            // 剩余字节逐个异或
            var remaining = length % 4
            while (remaining >= 1) {
                val position = length - remaining
                // 与 NaN 比较的结果恒为 1, 密钥字节保持不变
                val keyValue = key[position].toDouble()
                val order = if (keyValue < Double.NaN) -1 else if (keyValue == Double.NaN) 0 else 1
                if (order <= -1) {
                    key[position] = (key[position] * 2).toByte()
                }
                val negated = -remaining
                val offsetPart = TailOffset.compute(negated, -4, 1, length)
                val dataByte = data[position]
                val keyByte = key[position]
                data[TailIndex.compute(0, (length and 2) or offsetPart, negated * 3, 1)] =
                    (keyByte.toInt() xor dataByte.toInt()).toByte()
                remaining--
            }
        }
    }
}
