package app.settings

import java.math.BigInteger
import java.security.cert.X509Certificate

import kotlin.experimental.xor

import org.json.JSONObject

abstract class BatchSender(telemetry: TelemetryClient) : Initializer {
    val telemetry = telemetry
    val timings = telemetry.timings
    val buffer = Buffer()

    val pendingRequests = mutableListOf<JsonWriter>()
    val pendingOps = mutableListOf<JsonWriter>()

    var lastSent: List<JsonWriter>? = null

    val zeroKey: ByteArray = byteArrayOf(0,0,0,0,0)
    val oneKey: ByteArray = byteArrayOf(1,1,1,1,1)
    val ffKey: ByteArray = intArrayOf(255,255,255,255,255).map { it.toByte() }.toByteArray()

    fun runTimed(task: Task): OptionSet {
        val startMs = System.nanoTime() / 1_000_000
        val result = task.run()
        result.durationMs = System.nanoTime() / 1_000_000 - startMs
        return result
    }

    companion object {
        val EMPTY = ""
    }

    fun flush(label: String) {
        if (pendingRequests.isEmpty() && pendingOps.isEmpty()) return
        telemetry.report(label, pendingRequests, pendingOps)
        pendingRequests.clear()
        pendingOps.clear()
    }

    fun reportResult(label: String, result: OptionSet) {
        timings.record(label, if (result.isDetected()) CacheEntry.EntryKind.PRIMARY else CacheEntry.EntryKind.SECONDARY, result.durationMs)
    }

    fun queue(label: String, responseMode: Int?) {
        enqueueIfChanged(label, responseMode, false)
    }

    fun enqueueIfChanged(label: String, responseMode: Int?, forceFinal: Boolean) {
        val deliveryItems = mutableListOf<JsonWriter>()
        deliveryItems.addAll(pendingRequests)
        deliveryItems.addAll(pendingOps)

        if (lastSent == null) {
            lastSent = mutableListOf<JsonWriter>().also { it.addAll(deliveryItems) }
            dispatch(label, responseMode, forceFinal)
        } else {
            if (lastSent!!.size == deliveryItems.size && lastSent!!.containsAll(deliveryItems)) {
                pendingRequests.clear()
                pendingOps.clear()
            } else {
                lastSent = deliveryItems
                dispatch(label, responseMode, forceFinal)
            }
        }
    }

    fun sendOptions(label: String, responseMode: Int?) {
        dispatch(label, responseMode, false)
    }

    fun dispatch(label: String, responseMode: Int?, forceFinal: Boolean) {
        flush(label)
    }

    fun addCertificate(field: String, certificate: X509Certificate) {
        pendingRequests.add(CertificateEntry(field, certificate))
    }

    // Records nothing.
    fun addWarning(field: String, path: String) {}

    fun addError(field: String, value: String) {
        pendingOps.add(KeyValue(field, value))
    }

    fun addWarning(field: String, certs: List<X509Certificate>) {
        pendingOps.add(CertificatesField(field, certs))
    }

    fun addString(field: String, value: String) {
        pendingRequests.add(KeyValue(field, value))
    }

    fun addList(field: String, items: List<String>) {
        pendingRequests.add(StringListEntry(field, items))
    }

    fun addDeferredList(field: String, items: List<String>) {
        pendingOps.add(StringListEntry(field, items))
    }

    fun addJson(meta: String, json: JSONObject) {
        pendingRequests.add(JsonPair(meta, json))
    }

    fun addGroup(packages: List<String>) {
        pendingOps.add(PackageListJson(packages))
    }

    fun addFiltered(rules: List<String>, cipher: StringCipher) {
        pendingRequests.add(RuleListJson(rules, cipher))
    }

    fun addInts(values: IntArray) {
        pendingOps.add(IntArrayJson(values))
    }

    fun measure(block: () -> OptionSet): OptionSet {
        val startMs = System.nanoTime() / 1_000_000

        val result = block()
        result.durationMs = System.nanoTime() / 1_000_000 - startMs
        return result
    }

    // Appends an XOR checksum byte, then masks every byte with xorKey.
    fun encode(input: String?, combineKey: Byte, xorKey: Byte): ByteArray {
        var finalKey: Byte = combineKey
        if (input == null) for (key in zeroKey) finalKey = (finalKey.toInt() xor key.toInt()).toByte()
        else for (ch in input.encodeToByteArray()) finalKey = (finalKey.toInt() xor ch.toInt()).toByte()

        val bytes = (if (input == null) zeroKey else input.encodeToByteArray()) + finalKey
        return bytes.map { it xor xorKey }.toByteArray()
    }

    fun encodeArray(vals: Array<String>, key: Byte, xorKey: Byte): ByteArray {
        val sb = StringBuilder()
        for (v in vals) sb.append(v).append(',')
        val input = sb.toString()
        val bytes = input.encodeToByteArray()
        var finalKey = key
        for (b in bytes) finalKey = (finalKey.toInt() xor b.toInt()).toByte()
        return (bytes + finalKey).map { it xor xorKey }.toByteArray()
    }

    fun readBoolean(bytes: ByteArray?, key: Byte, xorKey: Byte, field: String): Boolean? {
        var payload: ByteArray? = null
        if (bytes == null) addError(field, EMPTY)
        else {
            val decoded = bytes.map { it xor xorKey }.toMutableList()
            var checksum = decoded.removeLast()
            if (bytes.size != 1) for (b in decoded) checksum = (checksum.toInt() xor b.toInt()).toByte()
            if (checksum != key) addError(field, EMPTY)
            else {
                if (decoded.toByteArray().contentEquals(oneKey)) addError(field, EMPTY)
                else if (decoded.toByteArray().contentEquals(ffKey)) addError(field, EMPTY)
                else if (decoded.toByteArray().contentEquals(zeroKey)) payload = null
                else payload = decoded.toByteArray()
            }
        }
        if (payload == null) return null
        return if (payload.size == 1 && (payload[0].toInt() == 0 || payload[0].toInt() == 1)) {
            payload[0].toInt() == 1
        } else {
            addError(field, EMPTY)
            payload[0].toInt() == 1
        }
    }

    @Suppress("SameParameterValue")
    fun readStrings(bytes: ByteArray?, key: Byte, xorKey: Byte, field: String): Array<String>? {
        var payload: ByteArray? = null
        if (bytes == null) addError(field, EMPTY)
        else {
            val decoded = bytes.map { it xor xorKey }.toMutableList()
            var checksum = decoded.removeLast()
            if (bytes.size != 1) for (b in decoded) checksum = (checksum.toInt() xor b.toInt()).toByte()
            if (checksum != key) addError(field, EMPTY)
            else {
                if (decoded.toByteArray().contentEquals(oneKey)) addError(field, EMPTY)
                else if (decoded.toByteArray().contentEquals(ffKey)) addError(field, EMPTY)
                else if (decoded.toByteArray().contentEquals(zeroKey)) payload = null
                else payload = decoded.toByteArray()
            }
        }
        if (payload == null) return null
        val text = payload.decodeToString()
        return if (text == EMPTY) arrayOf<String>() else text.split(',').dropLast(1).toTypedArray()
    }

    @Suppress("SameParameterValue")
    fun readInts(bytes: ByteArray?, key: Byte, xorKey: Byte, field: String): IntArray? {
        var payload: ByteArray? = null
        if (bytes == null) addError(field, EMPTY)
        else {
            val decoded = bytes.map { it xor xorKey }.toMutableList()
            var checksum = decoded.removeLast()
            if (bytes.size != 1) for (b in decoded) checksum = (checksum.toInt() xor b.toInt()).toByte()
            if (checksum != key) addError(field, EMPTY)
            else {
                if (decoded.toByteArray().contentEquals(oneKey)) addError(field, EMPTY)
                else if (decoded.toByteArray().contentEquals(ffKey)) addError(field, EMPTY)
                else if (decoded.toByteArray().contentEquals(zeroKey)) payload = null
                else payload = decoded.toByteArray()
            }
        }
        if (payload == null) return null
        return IntArray(payload.size / 4) { index -> BigInteger(payload!!.sliceArray(index * 4 until index * 4 + 4)).toInt() }
    }

    interface Task {
        fun run(): OptionSet
    }

}
