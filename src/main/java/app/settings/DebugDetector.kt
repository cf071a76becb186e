/*
 * Checks whether the app is built debuggable, has a debugger attached or waiting, or reads a
 * positive count from a prefixed line in a file, then hands the combined result to the inherited
 * dispatch step. initialize calls performCheck, which runs every check inside measure and builds
 * an OptionSet whose first two values are true only when none of those checks found anything. Each
 * check that fires records a pair of decoded strings through addString or addError before it
 * returns true.
 */
package app.settings

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Debug
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

class DebugDetector(
    telemetry: TelemetryClient,
    flags: BitFlagWriter,
    listener: CertListener) : ResultDispatcher(telemetry, flags, listener) {
    override fun initialize(context: Context) {
        performCheck(context)
    }

    fun performCheck(context: Context) {
        val options = measure {
            // every check runs so that each one can report its own finding
            val debuggerConnected = isDebuggerConnected()
            val isDebugged = checkDebuggable(context) or debuggerConnected or isWaitingForDebugger()
            // The third value is always true.
            OptionSet(!isDebugged, !hasPositiveEntryInFile(), true)
        }

        dispatch(options)
    }

    fun checkDebuggable(context: Context): Boolean {
        // FLAG_DEBUGGABLE is set when the manifest marks the app as debuggable.
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            addString(
                decodeString(byteArrayOf(), byteArrayOf()),
                decodeString(byteArrayOf(), byteArrayOf())
            )
            return true
        }
        return false
    }

    // Finds the first line starting with the prefix and reports whether the number after it is positive
    fun hasPositiveEntryInFile(): Boolean {
        try {
            val path = decodeString(byteArrayOf(), byteArrayOf())

            val prefix = decodeString(byteArrayOf(), byteArrayOf())
            BufferedReader(InputStreamReader(FileInputStream(path)), 1000).use { reader ->
                val line = reader.lineSequence().firstOrNull {
                    it.startsWith(prefix, ignoreCase = true)
                }

                // Takes the text from index 10 onward; a missing line, a line shorter than 10
                // characters (substring throws, caught below) or a non-numeric value all give
                // false.
                val count = line?.substring(10)?.trim()?.toIntOrNull() ?: return false
                if (count > 0) {
                    addString(
                        decodeString(byteArrayOf(), byteArrayOf()),
                        decodeString(byteArrayOf(), byteArrayOf())
                    )
                    return true
                }
                return false
            }
        } catch (e: Exception) {
            return false
        }
    }

    fun isDebuggerConnected(): Boolean {
        return Debug.isDebuggerConnected().also {
            if (it) addString(
                decodeString(byteArrayOf(), byteArrayOf()),
                decodeString(byteArrayOf(), byteArrayOf())
            )
        }
    }

    fun isWaitingForDebugger() : Boolean {
        // Unlike the other checks, this one records through addError instead of addString.
        return Debug.waitingForDebugger().also {
            if (it) addError(
                decodeString(byteArrayOf(), byteArrayOf()),
                decodeString(byteArrayOf(), byteArrayOf())
            )
        }
    }

    companion object {
        @JvmField
        val TAG: String = decodeString(byteArrayOf(), byteArrayOf())

        // XORs every byte of the data with the key byte at the same index, in place
        private fun xorWithKey(data: ByteArray, key: ByteArray) {
            // key must be at least as long as data, or indexing key throws.
            for (index in data.indices) {
                data[index] = (data[index].toInt() xor key[index].toInt()).toByte()
            }
        }

        private fun decodeString(data: ByteArray, key: ByteArray): String {
            // The input array is overwritten, so each call needs its own arrays; the array
            // literals passed here are created fresh on every call.
            xorWithKey(data, key)
            // intern returns the pooled instance shared by equal strings.
            return String(data, StandardCharsets.UTF_8).intern()
        }
    }
}
