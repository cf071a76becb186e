/*
 * Decides whether the current Wi-Fi connection meets one of several security conditions and
 * reports the result as a status. evaluate calls refreshStatus. refreshStatus first asks
 * ConnectivityManager whether the active network uses Wi-Fi transport, and only then calls
 * hasWifiConnectionInfo. That method needs two runtime permissions and reads the WifiManager
 * connection info. On API 31 and later it checks the connection's security type directly; on older
 * releases it finds the matching scan result and tests its capability string. Every string
 * literal, including permission and service names, comes from the private decode routine, called
 * inline or through the companion's cached fields.
 */
package app.settings

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.content.ContextCompat

// Common module for Wi-Fi info


class WifiNetworkChecker(moduleContext: DetectorConfig, contextProvider: DeviceSource) : WriteAction(moduleContext, contextProvider) {
    // Android 12+ approach
    fun handleSecurityType(info: WifiInfo): Boolean {
        // currentSecurityType exists only from API 31, so callers must gate this method by SDK
        // level, as hasWifiConnectionInfo does. Each of the three listed types logs a pair of
        // decoded strings through checkAndLog and then falls out of the when to return true.
        when (info.currentSecurityType) {
            // Both checkAndLog arguments are decoded again on every call, and intern makes
            // repeated decodes of equal text share one String instance.
            WifiInfo.SECURITY_TYPE_UNKNOWN -> checkAndLog(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern(), String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())
            WifiInfo.SECURITY_TYPE_OPEN -> checkAndLog(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern(), String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())
            WifiInfo.SECURITY_TYPE_WEP -> checkAndLog(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern(), String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())
            else -> return false
        }
        // Reached only after one of the three logged branches; every other security type has
        // already returned false in the else arm.
        return true
    }

    // Legacy pre Android 12 approach
    fun matchScanResultSecurity(info: WifiInfo, wifiManager: WifiManager): Boolean {
        // removeSurrounding strips the decoded delimiter only when it appears at both ends of the
        // SSID; otherwise the SSID is used unchanged for matching.
        val ssid: String = info.ssid.removeSurrounding(String(byteArrayOf(37).also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())
        // A null list makes matchingScan null, and the method then returns false without logging.
        val scanResults: List<ScanResult>? = wifiManager.scanResults
        // Picks the first result whose SSID equals the stripped name, ignoring case, so when
        // several access points share an SSID only the first one listed decides the outcome. A
        // null SSID never matches because of the == true test.
        val matchingScan: ScanResult? = scanResults?.firstOrNull { it.SSID?.equals(ssid, ignoreCase = true) == true }

        if (matchingScan != null) {
            // Uppercasing once lets every later contains test compare against fixed-case decoded
            // tokens.
            val capabilities = matchingScan.capabilities.uppercase()

            // The tests run in order, and the first one that matches logs and returns true. A
            // capability string that satisfies several tests is therefore reported only under the
            // earliest one.
            if (capabilities.contains(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())) {
                checkAndLog(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern(), String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())
                return true
            }
            // Passes only when none of the three decoded tokens is present in the capability
            // string.
            if (!capabilities.contains(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()) &&
                !capabilities.contains(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()) &&
                !capabilities.contains(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())
            ) {
                checkAndLog(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern(), String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())
                return true
            }
            // Entered when one token is present and another is absent. The inner test then also
            // requires that a certain pair of tokens does not both appear and that two further
            // tokens are missing.
            if (capabilities.contains(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()) &&
                !capabilities.contains(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())
            ) {
                if (!(capabilities.contains(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()) &&
                            capabilities.contains(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())) &&
                    !capabilities.contains(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()) &&
                    !capabilities.contains(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())
                ) {
                    checkAndLog(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern(), String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())
                    return true
                }
            }
            // A non-blank capability string that got this far and differs from both decoded
            // strings returns false without logging.
            if (!capabilities.isBlank() &&
                capabilities != String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern() &&
                capabilities != String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
            ) {
                return false
            }
            // Reached for a blank capability string, or one equal to either decoded string. It is
            // logged and counted as a match.
            checkAndLog(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern(), String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern())
            return true
        }
        // No scan result carried the connected SSID.
        return false
    }

    /**
     * Returns true only when both permissions are granted, a WifiManager and its connectionInfo
     * exist, and the SDK-specific check reports a match; every other path returns false.
     */
    fun hasWifiConnectionInfo(context: Context): Boolean {
        // Permission names are decoded at call time, and checkSelfPermission returns either
        // PERMISSION_GRANTED or PERMISSION_DENIED.
        val firstResult =
            ContextCompat.checkSelfPermission(
                context,
                String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
            )

        val secondResult =
            ContextCompat.checkSelfPermission(
                context,
                String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
            )
        val firstGranted = firstResult == PackageManager.PERMISSION_GRANTED
        val secondGranted = secondResult == PackageManager.PERMISSION_GRANTED

        // Both permissions are required, so one denied permission skips the whole lookup and ends
        // at the final return false.
        if (firstGranted && secondGranted) {
            // The service is looked up through applicationContext rather than the passed context.
            // A null service or a null connectionInfo skips the let block.
            val wifiManager: WifiManager? = context.applicationContext.getSystemService(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()) as WifiManager?

            wifiManager?.connectionInfo?.let { info ->

                try {
                    // VERSION_CODES.S is API 31, the first level with currentSecurityType, so
                    // older devices fall back to scan-result matching.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // let is inline, so this return leaves hasWifiConnectionInfo itself and
                        // not just the lambda.
                        return handleSecurityType(info)
                    } else {
                        return matchScanResultSecurity(info, wifiManager)
                    }
                } catch (e: Exception) {
                    // Any exception thrown by either check becomes false, so refreshStatus treats
                    // it the same as no match.
                    return false
                }
            }
        }
        // Reached when a permission is missing, or when the WifiManager or its connectionInfo is
        // null.
        return false
    }

    /**
     * Builds a CheckResult inside the statusOf block and hands the resulting status to
     * applyStatus.
     */
    fun refreshStatus(context: Context) {
        applyStatus(statusOf {
            // Without active Wi-Fi transport, unverified is true and WifiManager is never touched.
            // Otherwise it is the negation of hasWifiConnectionInfo. Example: an open network on
            // API 31 makes handleSecurityType return true, so hasWifiConnectionInfo returns true
            // and unverified becomes false.
            val unverified = if (isWifiTransportActive(context)) !hasWifiConnectionInfo(context) else true
            // Only the first argument varies; the other two are always true here.
            CheckResult(unverified, true, true)
        })
    }

    /**
     * Overrides the base class hook and does all its work through refreshStatus.
     */
    override fun evaluate(context: Context) {
        refreshStatus(context)
    }

    /**
     * Returns true only when there is an active network whose capabilities include TRANSPORT_WIFI.
     * Any missing piece, or a thrown exception, gives false.
     */
    fun isWifiTransportActive(context: Context): Boolean {

        // The service name is decoded. A null from getSystemService exits through the elvis with
        // false.
        val connectivityManager = context.getSystemService(String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()) as ConnectivityManager?
            ?: return false
        // activeNetwork is null when no default network is up.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = try {
            // The return inside the try exits the whole method when the capabilities come back
            // null.
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        } catch (e: Exception) {
            return false
        }
        // A network that carries several transports still counts, as long as Wi-Fi is one of them.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
/**
 * Holds decoded strings that are computed once, when the class is initialized, instead of on every
 * use.
 */
companion object {
    @JvmField
    val decodedStringG: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringF: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringE: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringD: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringC: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringB: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringA: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringZ: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringY: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringX: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringW: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringV: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringU: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringT: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringS: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringR: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    @JvmField
    val decodedStringQ: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()
    /**
     * Like every other cached value it is interned, so fields with equal decoded text share one
     * instance.
     */
    @JvmField
    val decodedStringP: String = String(byteArrayOf().also { decode(it, byteArrayOf()) }, Charsets.UTF_8).intern()

    // Decodes data in place with keyBytes; the control flow is flattened into a state machine
    @JvmStatic
    private fun decode(data: ByteArray, keyBytes: ByteArray) {
        // Returns without touching data when keyBytes is empty, so the later stages that index
        // keyBytes only run with at least one key byte.
        if (keyBytes.isEmpty()) return
        // The class name length feeds most constants below. Renaming the class or moving it to
        // another package changes every derived value, including the starting state.
        val notLen = WifiNetworkChecker::class.java.name.length.inv()
        // pos is the working index shared by all stages. The schedule allocation, block setup and
        // tail setup states each reset it before their loop runs.
        var pos = (((WifiNetworkChecker::class.java.name.length or 0x42fdd19 or notLen) - (notLen or (WifiNetworkChecker::class.java.name.length and 0xfbd022e6.toInt()))).inv() and 0x8a042208.toInt()) + ((WifiNetworkChecker::class.java.name.length and 0x400c0008) or 0x41280820) xor 0xcb2c2a28.toInt()
        // The ClassSeed.of value mixes into end here and into several later expressions.
        val seed = ClassSeed.of(WifiNetworkChecker::class.java, -1)
        // end bounds the block pass. The block setup state recomputes it from data.size before
        // that pass starts.
        var end = (seed or 0x954fecc5.toInt()) - ((0x14decc5 or seed) xor 0x9402a001.toInt()) + (((WifiNetworkChecker::class.java.name.length or 0x6bfdfffd) - 1811808253) or 0x20081002) xor 0xb40ab003.toInt()
        // v0 and v1 hold the two halves of the current block, cut to 16 bits by toShort wherever
        // they are updated.
        var v0 = ((WifiNetworkChecker::class.java.name.length.inv() or 0xdda24923.toInt()) and 0x10824042) + ((WifiNetworkChecker::class.java.name.length and 0x9040) or 0x40019001) xor 0x5083d043
        var v1 = ((WifiNetworkChecker::class.java.name.length.inv() or 0xbafdfd77.toInt()) and 0x68a830cc) + ((WifiNetworkChecker::class.java.name.length and 0x4003889a) or 0x80138c12.toInt()) xor 0xe8bbbcde.toInt()
        val sumMask = (WifiNetworkChecker::class.java.name.length.inv() or 0xe06fe760.toInt()) and 0x1b3d9201
        val sumLength = WifiNetworkChecker::class.java.name.length
        // sum changes every round. The block load state resets it for each block.
        var sum = 0x9b7d9791.toInt() xor (((0x1b101411 and sumLength) xor 0x80400590.toInt()) + (sumLength and 0x410) + sumMask)
        // round counts the mixing rounds within a block. The block load state resets it, and the
        // round test state compares it to a bound.
        var round = (WifiNetworkChecker::class.java.name.length.inv() or 0xffefbfff.toInt()) + 689325073 + ((WifiNetworkChecker::class.java.name.length and 0x82104800.toInt()) or 0x824008a8.toInt()) xor 0xab564cb8.toInt()
        val stateMask = (WifiNetworkChecker::class.java.name.length.inv() or 0x5776618) and 0xc02c8254.toInt()
        val stateLength = WifiNetworkChecker::class.java.name.length
        // state selects the next branch. Its starting value comes from the class name length as
        // well.
        var state = stateMask + (0x905020 or ((stateLength or 0xc088c064.toInt()) - (stateLength xor 0xc088c064.toInt()))) xor 0x58fd1772
        // schedule stays null until its allocation state runs. The fill and round states
        // dereference it with !!, so they must come after allocation.
        var schedule: ShortArray? = null
        // Each iteration runs exactly one branch. Most branches set state themselves and continue,
        // and apart from a thrown exception the loop ends only through the return branch.
        while (true) {
            // These locals carry what each branch combines into the next state: target xor
            // targetKey, mixKey xor mixed, a base, carry and delta sum, or jump and jumpKey
            // applied after the when.
            var target: Int
            var targetKey: Int
            var base: Int
            var delta: Int
            var carry: Int
            var mixed: Int
            var mixKey: Int
            var jump: Int
            var jumpKey: Int
            when (state) {
                -2143294076 -> {
                    // Block loop test. While pos is below end the branch moves to another state;
                    // once pos reaches end it falls through with jump and jumpKey set for the
                    // shared assignment after the when.
                    val t1 = WifiNetworkChecker::class.java.name.length.inv()
                    if (pos < end) {
                        val t2 = (WifiNetworkChecker::class.java.name.length and 0x10001102) or 0x11001200
                        val t3 = -((t1 or 0xa365f19a.toInt()) - ((0xa365f098.toInt() or t1) xor 0x20004192))
                        state = (t3.inv() and t2) * 2 - (t3 xor t2) xor 0xa529586b.toInt()
                        continue
                    }
                    jump = ((t1 or 0xd3761f18.toInt()) and 0x91010410.toInt()) + ((WifiNetworkChecker::class.java.name.length and 0x40010002) or 0x42900022)
                    jumpKey = -375509041
                }
                -2038999444 -> {
                    // One mixing round. v1 is updated from v0 shifted both ways, a schedule word
                    // and sum; then v0 is updated from the new v1 and further schedule words; then
                    // sum changes and round advances.
                    val t1 = WifiNetworkChecker::class.java.name.length.inv()
                    val t2 = ((t1.inv() and WifiNetworkChecker::class.java.name.length and 0x2f85c3d8) + 797295576 + t1
                            - ((WifiNetworkChecker::class.java.name.length or t1) and 0x2f85c3d8) and 0x9a04001) +
                            ((WifiNetworkChecker::class.java.name.length and 0x80200029.toInt()) or 0x800000ac.toInt())
                    // t3 combines v0 shifted left plus a schedule word, cut to 16 bits, with v0 +
                    // sum.
                    val t3 = ((v0 shl OpaqueShift.of(t2 or 0x89a040a9.toInt(), 2, -1985986391, t2)) + schedule!![((WifiNetworkChecker::class.java.name.length.inv() or 0xbf452a29.toInt()) and 0x4045f890)
                            + ((WifiNetworkChecker::class.java.name.length and 0x6020d290) or 0x28300240) xor 0x6875fad2]).toShort().toInt() xor (v0 + sum)
                    val t4 = WifiNetworkChecker::class.java.name.length.inv()
                    val t5 = v0 ushr ((((WifiNetworkChecker::class.java.name.length or 0x255d135a or t4)
                            - ((WifiNetworkChecker::class.java.name.length and 0xdaa2eca5.toInt()) or t4)).inv() and 0x3910d911)
                            + ((WifiNetworkChecker::class.java.name.length and 0x23183110) or 0x2282480) xor 0x3b38fd94)
                    val keyWord: Short = schedule!![((WifiNetworkChecker::class.java.name.length.inv() or 0x4a6dd9e9) and 0x31422178)
                            + ((WifiNetworkChecker::class.java.name.length and 0x31032210) or 0x80894200.toInt()) xor 0xb1cb637b.toInt()]
                    val t6 = -t5
                    val t7 = t6 or keyWord.toInt()
                    val t8 = t7 - t6 * 2 + (t6 xor keyWord.toInt() xor t7)
                    val t9 = -OpaqueDiff.of(t8 or t3.inv(), 2, t8 - t3, 2)
                    v1 = OpaqueProduct.of(v1, 3, -(OpaqueOffset.of(v1, -4, 1, t9) or (t9 and 2)), 1).toShort().toInt()
                    val t10 = (WifiNetworkChecker::class.java.name.length.inv() or 0xdf39fdfe.toInt()) + 1624126210
                    val t11 = (WifiNetworkChecker::class.java.name.length and 0x20c60649) or 0x401044a
                    // This uses the v1 just computed, so it cannot be moved above the v1 update.
                    v0 = (v0 - (((v1 shl (0x64cf374f xor ((t11 and t10) + (t10 or t11)))) + schedule!![((WifiNetworkChecker::class.java.name.length.inv() or 0xc40a2f76.toInt()) and 0x9220045)
                            + ((WifiNetworkChecker::class.java.name.length and 0xd200031) or 0x14000030) xor 0x1d220075]).toShort().toInt() xor ((sum or v1)
                            - (WifiNetworkChecker::class.java.name.length and v1.inv() and sum)
                            + ((WifiNetworkChecker::class.java.name.length or v1) and sum)) xor ((v1 ushr (((WifiNetworkChecker::class.java.name.length.inv() or 0xfe323fd5.toInt()) and 0xa4910442.toInt())
                            + ((WifiNetworkChecker::class.java.name.length and 0x836016) or 0x22e014) xor 0xa4b3e453.toInt()))
                            + schedule!![((WifiNetworkChecker::class.java.name.length.inv() or 0xfe9977dc.toInt()) and 0x314c5004)
                            + ((WifiNetworkChecker::class.java.name.length and 0x81c52010.toInt()) or 0x808120d0.toInt()) xor 0xb1cd70d5.toInt()]))).toShort().toInt()
                    val t12 = (WifiNetworkChecker::class.java.name.length.inv() or 0xe76c8087.toInt()) and 0x8b301688.toInt()
                    val t13 = (WifiNetworkChecker::class.java.name.length and 0x1812164e) or 0x10024046
                    val t14 = -t12
                    val t15 = (t14.inv() and t13) * 2 - (t14 xor t13)
                    // After the update, sum keeps only its low 16 bits, sign-extended by toShort.
                    sum = OpaqueRotate.of(0x64cd3706 and t15, 2, -1691170567 - t15, sum).toShort().toInt()
                    round++
                    jump = ((WifiNetworkChecker::class.java.name.length.inv() or 0xc6ae4e15.toInt()) and 0x18048cc) +
                            ((WifiNetworkChecker::class.java.name.length and 0x90000c9) or 0x8640001)
                    jumpKey = 1965034008
                }
                -1809249287 -> {
                    // Block load. Reads data bytes at offsets from pos, packs them into v0 and v1
                    // as 16-bit values, and resets sum and round before the first round of this
                    // block.
                    val b = data[(((WifiNetworkChecker::class.java.name.length.inv() or 0x49851a55) and 0x7816f4a)
                            + ((WifiNetworkChecker::class.java.name.length and 0x2e24650a) or 0x28340001) xor 0x2fb56f4b) + pos]
                    val t1 = ((WifiNetworkChecker::class.java.name.length.inv() or 0xff938bda.toInt()) and 0x18044242) +
                            ((WifiNetworkChecker::class.java.name.length and 0x20944030) or 0x20908030) xor 0x3894c28d
                    val t2 = ClassSeed.of(WifiNetworkChecker::class.java, b.toInt()) + (WifiNetworkChecker::class.java.name.length and t1)
                    val t3 = (WifiNetworkChecker::class.java.name.length or t1) - (b.toInt() or t1) + t2
                    val t4 = ((WifiNetworkChecker::class.java.name.length.inv() or 0xfb29d7b9.toInt()) and 0x1a244080) +
                            ((WifiNetworkChecker::class.java.name.length and 0xc0003) or 0x882203) xor 0x1aac6282
                    val b1 = data[(t4 and pos) * 2 + (t4 xor pos)]
                    val cls: Class<WifiNetworkChecker> = WifiNetworkChecker::class.java
                    val t5 = WifiNetworkChecker::class.java.name.length.inv()
                    val t6 = ClassSeed.of(cls, 0x21e66ae5 or t5) + (WifiNetworkChecker::class.java.name.length and 0x82840061.toInt())
                    v0 = (((b1.toInt() and (0x8b85418e.toInt() xor ((WifiNetworkChecker::class.java.name.length or 0x82840061.toInt())
                            - (t5 or 0xa3e66ae5.toInt()) + t6 + ((WifiNetworkChecker::class.java.name.length and 0x83004100.toInt()) or 0x9014110))))
                            shl (((WifiNetworkChecker::class.java.name.length.inv() or 0xa11abde7.toInt()) and 0x8626115)
                            + ((WifiNetworkChecker::class.java.name.length and 0x8785410) or 0x189c00) xor 0x87afd1d)) or t3).toShort().toInt()
                    val t7 = WifiNetworkChecker::class.java.name.length.inv()
                    val t8 = 0x8ea7bb41.toInt() xor ((((t7.inv() and 0xde072d27.toInt()) + t7) or 0x797d4fbc) - 2038255548
                            + ((WifiNetworkChecker::class.java.name.length and 0x8a19240) or 0x8250b00))
                    val t9 = -pos
                    val t10 = t9 or t8
                    val b2 = data[t10 - t9 * 2 + (t8 xor t9 xor t10)]
                    val t11 = WifiNetworkChecker::class.java.name.length.inv()
                    val t12 = (0xf41909d4.toInt() or t11) - 1591672428 - (t11 or 0xf53909d4.toInt())
                    val t13 = (WifiNetworkChecker::class.java.name.length and 0x1601008) or 0x10401868
                    val t14 = b2.toInt() and (0xb1611903.toInt() xor ((t13 or t12) - (WifiNetworkChecker::class.java.name.length and t12.inv() and t13)
                            + (t13 and (t12 or WifiNetworkChecker::class.java.name.length))))
                    val t15 = (WifiNetworkChecker::class.java.name.length.inv() or 0xc3db662f.toInt()) and 0x20844001
                    val t16 = (WifiNetworkChecker::class.java.name.length and 0x20042840) or 0x2940
                    val t17 = data[(0x20846942 xor ((t16 and t15) + (t15 or t16))) + pos].toInt() and (((WifiNetworkChecker::class.java.name.length.inv()
                            or 0x47df7d9) and 0x4a0c04a9) + ((WifiNetworkChecker::class.java.name.length and 0x4a801160) or 0xa0801940.toInt())
                            xor 0xea8c1d16.toInt())
                    val nameLen = WifiNetworkChecker::class.java.name.length
                    v1 = (t14 or (t17 shl (((0x6a0f8294 or (nameLen.inv() - nameLen + nameLen)) and 0x1ab35a6e)
                            + ((WifiNetworkChecker::class.java.name.length and 0xb1b458fa.toInt()) or 0xe1040090.toInt()) xor 0xfbb75af6.toInt()))).toShort().toInt()
                    val t18 = WifiNetworkChecker::class.java.name.length.inv()
                    sum = 0x2d2fd8ad xor ((0xafe615e4.toInt() or t18) + 311432716 - (t18 or 0xbff617ec.toInt())
                            + ((WifiNetworkChecker::class.java.name.length and 0x10500249) or 0xc0400841.toInt()))
                    val t19 = WifiNetworkChecker::class.java.name.length.inv()
                    val t20 = 0x540a0512 and ((WifiNetworkChecker::class.java.name.length and t19.inv() and 0x56e9daf) + 91135407 + t19
                            - ((t19 or WifiNetworkChecker::class.java.name.length) and 0x56e9daf))
                    val t21 = (WifiNetworkChecker::class.java.name.length and 0xd0100010.toInt()) or 0x833000a0.toInt()
                    val t22 = -t20
                    // round is reset for the new block.
                    round = 0xd73a05b2.toInt() xor ((t22.inv() and t21) - (t22 and t21.inv()))
                    base = (WifiNetworkChecker::class.java.name.length.inv() or 0xdfefffff.toInt()) - -806798471 +
                            ((WifiNetworkChecker::class.java.name.length and 0x28382801) or 0x9282829)
                    delta = 1174056570 - base
                    carry = -1174056571
                    // Here the next state comes from (base and carry) * 2 + delta instead of
                    // target xor targetKey.
                    state = (base and carry) * 2 + delta
                    continue
                }
                -1740520186 -> {
                    // Allocates the key schedule with a derived size and resets pos so the fill
                    // stage can start.
                    schedule = ShortArray(((WifiNetworkChecker::class.java.name.length.inv() or 0xe92fc1c9.toInt()) and 0x61c8445)
                            + ((WifiNetworkChecker::class.java.name.length and 0x6500624) or 0x401230) xor 0x65c9671)
                    pos = ((WifiNetworkChecker::class.java.name.length.inv() or 0xffa3e21f.toInt()) and 0x49804ea1) +
                            ((WifiNetworkChecker::class.java.name.length and 0x30401ca0) or 0x30419100) xor 0x79c1dfa1
                    val t1 = (WifiNetworkChecker::class.java.name.length.inv() or 0x649dba54) and 0x34011001
                    val t2 = WifiNetworkChecker::class.java.name.length and 0x10006009
                    mixed = (WifiNetworkChecker::class.java.name.length and t2.inv() and 0x406008) + 4218888 + t2 -
                            ((t2 or WifiNetworkChecker::class.java.name.length) and 0x406008) + t1
                    mixKey = 434661073
                    state = mixKey xor mixed
                    continue
                }
                -1489518479 -> {
                    // Fill stage. Builds one schedule entry from two keyBytes values picked by
                    // pos, stores it at schedule[pos] and advances pos. keyBytes must cover every
                    // index this reaches.
                    val nameLen = WifiNetworkChecker::class.java.name.length
                    val t1 = (0x85a08468.toInt() and (516782023 - nameLen + ((-(-1 - nameLen) - 1) or 0xe1328838.toInt()))) +
                            ((WifiNetworkChecker::class.java.name.length and 0xc121c028.toInt()) or 0x40014001) xor 0xc5a1c46b.toInt()
                    val t2 = keyBytes[(pos.inv() and t1) * (t1.inv() and pos) + (t1 and pos) * (t1 or pos)].toInt() and (((WifiNetworkChecker::class.java.name
                            .length.inv() or 0x8fb561ca.toInt()) and 0xd4011a85.toInt())
                            + ((WifiNetworkChecker::class.java.name.length and 0x50101a05) or 0x20900108) xor 0xf4911b72.toInt())
                    val t3 = WifiNetworkChecker::class.java.name.length.inv()
                    val t4 = (WifiNetworkChecker::class.java.name.length and 0x2203110) or 0x200d300
                    val t5 = -(0x4622098 and ((t3.inv() and 0x965780aa.toInt()) + t3))
                    val b = keyBytes[(0x662f39a xor ((t5.inv() and t4) * 2 - (t5 xor t4))) * pos + ((ClassSeed.of(WifiNetworkChecker::class.java, -1)
                            or 0xfff7dfff.toInt()) - -67641369 + ((WifiNetworkChecker::class.java.name.length and 0x82042) or 0x642)
                            xor 0x408265b)]
                    val t6 = WifiNetworkChecker::class.java.name.length.inv()
                    val t7 = (b.toInt() and ((0x279022c0 and (t6 + 1314070430 - (t6 and 0x4e531f9e)))
                            + ((WifiNetworkChecker::class.java.name.length and 0x31c02044) or 0x1040040c) xor 0x37d02633)) shl ((ClassSeed.of(WifiNetworkChecker::class.java, -1) or 0xfdfffffe.toInt()) - -1107366402
                            + ((WifiNetworkChecker::class.java.name.length and 0x82000041.toInt()) or 0x80002140.toInt()) xor 0xc2013349.toInt())
                    // (t7 xor t2) + (t2 and t7) equals t7 or t2, so the entry merges both key
                    // contributions before being cut to a Short.
                    schedule!![pos] = ((t7 xor t2) + (t2 and t7)).toShort()
                    pos++
                    target = ((ClassSeed.of(WifiNetworkChecker::class.java, -1) or 0xf60b90ce.toInt()) and 0x4505ac40) +
                            ((WifiNetworkChecker::class.java.name.length and 0x9843d10) or 0x88801110.toInt())
                    targetKey = -533943416
                    state = target xor targetKey
                    continue
                }
                -473033593 -> {
                    // Tail stage. Works backwards from the end: each step xors data[data.size -
                    // pos] with a key byte chosen by pos modulo a derived length, then decrements
                    // pos.
                    val dataLen = data.size
                    val t1 = -pos
                    val t2 = -dataLen
                    val t3 = t2 or t1
                    val b = data[data.size - pos]
                    val nameLen = WifiNetworkChecker::class.java.name.length
                    // The write index reduces to data.size - pos, the slot just read. Example:
                    // size 10 and pos 3 give t2 = -10 and t1 = -3; (t2 or t1) + (t2 and t1) = -13,
                    // and subtracting 2 * t2 gives 7.
                    data[t3 - t2 * 2 + (t2 xor t1 xor t3)] = (b.toInt() xor keyBytes[pos % (((0xcb9e47bd.toInt()
                            or (nameLen - 1 - nameLen * 2)) and 0x58d38068)
                            + ((WifiNetworkChecker::class.java.name.length and 0x10618843) or 0x21242803) xor 0x79f7a863)].toInt()).toByte()
                    pos--
                    val t4 = (ClassSeed.of(WifiNetworkChecker::class.java, -1) or 0x6d1bd13) and 0x468d5000
                    val t5 = WifiNetworkChecker::class.java.name.length and 0x400c4082
                    target = OpaqueState.of(t5, (-t5 - 1) or 0xeffdfb7c.toInt(), 268567684, t4)
                    targetKey = 836032333
                    state = target xor targetKey
                    continue
                }
                // Loop test that compares pos with a derived bound. Below the bound it moves to
                // one state, otherwise to another.
                766056152 -> {
                    val t1 = (WifiNetworkChecker::class.java.name.length.inv() or 0xcaf5a54f.toInt()) and 0x4989824b
                    val nameLen = WifiNetworkChecker::class.java.name.length
                    val t2 = nameLen + 84675108 - (nameLen or 0x50c0a24)
                    if (pos < (0x6dcd8f6b xor ((t2.inv() and 0x24440d24) + t2 + t1))) {
                        val t3 = (WifiNetworkChecker::class.java.name.length.inv() or 0x6ffb14d6) and 0x72014033
                        val t4 = (WifiNetworkChecker::class.java.name.length and 0x10025821) or 0xa1888
                        target = OpaqueBranch.of(t3 or t4, 2, t3.inv() xor t4, 1)
                        targetKey = -717449014
                        state = target xor targetKey
                        continue
                    }
                    target = ((WifiNetworkChecker::class.java.name.length.inv() or 0xa7e82fde.toInt()) and 0xa0612419.toInt()) +
                            ((WifiNetworkChecker::class.java.name.length and 0x40094861) or 0x50084862)
                    targetKey = -887872332
                    state = target xor targetKey
                    continue
                }
                // Tail setup. Sets pos to data.size modulo a derived length, so the tail stage
                // starts from that remainder and counts down.
                974072829 -> {
                    val dataLen = data.size
                    val t1 = (WifiNetworkChecker::class.java.name.length.inv() or 0x65fe9ca7) and 0xa2648f6
                    val t2 = (WifiNetworkChecker::class.java.name.length and 0xf006550) or 0x65003700
                    val t3 = -t1
                    pos = dataLen % (0x6f267ff2 xor ((t3.inv() and t2) - (t3 and t2.inv())))
                    target = ((WifiNetworkChecker::class.java.name.length.inv() or 0x3b134ac3) and 0x820c1403.toInt()) +
                            ((WifiNetworkChecker::class.java.name.length and 0x900c5408.toInt()) or 0x11004008)
                    targetKey = -195569723
                    state = target xor targetKey
                    continue
                }
                // Block setup. Resets pos, and makes end data.size minus its remainder modulo a
                // derived length, so the block pass covers only whole units.
                998066383 -> {
                    pos = ((ClassSeed.of(WifiNetworkChecker::class.java, -1) or 0x12b95885) and 0x16208a48) +
                            (((WifiNetworkChecker::class.java.name.length or 0xfbff7da7.toInt()) + 67142233) or 0x89000110.toInt()) xor 0x9f208b58.toInt()
                    end = data.size - data.size % (((WifiNetworkChecker::class.java.name.length.inv() or 0x15dacef5) and 0x501e1a02)
                            + ((WifiNetworkChecker::class.java.name.length and 0xc4049063.toInt()) or 0x84008061.toInt()) xor 0xd41e9a67.toInt())
                    target = ((WifiNetworkChecker::class.java.name.length.inv() or 0xaef59c61.toInt()) and 0x2ec1453) +
                            ((WifiNetworkChecker::class.java.name.length and 0x91180012.toInt()) or 0xb9102a00.toInt())
                    targetKey = 1002689495
                    state = target xor targetKey
                    continue
                }
                // The only exit from the loop.
                1314339506 -> return
                1734050766 -> {
                    val t1 = WifiNetworkChecker::class.java.name.length.inv()
                    // Tail loop test. While pos is positive another byte remains; at zero the next
                    // state comes from mixed and mixKey.
                    if (pos > 0) {
                        val nameLen = WifiNetworkChecker::class.java.name.length
                        target = ((t1 or 0xeffadc8e.toInt()) and 0x10d1006a) +
                                (0xa086800 or (nameLen + 402735200 - (nameLen or 0x18014060)))
                        targetKey = -115901203
                        state = target xor targetKey
                        continue
                    }
                    val t2 = (WifiNetworkChecker::class.java.name.length and 0x1120000) or 0x21004004
                    val t3 = -((t1 or 0x5a0ddfdd) and 0x18120300)
                    mixed = (t3.inv() and t2) - (t3 and t2.inv())
                    mixKey = 2001041846
                    state = mixKey xor mixed
                    continue
                }
                // Writes the mixed v0 and v1 back into the block's data bytes, each masked and
                // shifted into a single byte, then advances pos by 4 to the next block.
                1771480224 -> {
                    data[(((WifiNetworkChecker::class.java.name.length.inv() or 0x422fd499) and 0x4a01800a)
                            + ((WifiNetworkChecker::class.java.name.length and 0x9000502) or 0x5082500) xor 0x4f09a50a) + pos] = ((((WifiNetworkChecker::class.java
                            .name.length.inv() or 0x5f9a85fe) and 0x1808350)
                            + (((WifiNetworkChecker::class.java.name.length or 0xffebfdfd.toInt()) + 1311235) or 0x801400a2.toInt()) xor 0x8194830d.toInt())
                            and v0).toByte()
                    val t1 = (((WifiNetworkChecker::class.java.name.length.inv() or 0xad39fb88.toInt()) and 0x2a212880)
                            + ((WifiNetworkChecker::class.java.name.length and 0x43020008) or 0x51428008) xor 0x7b63a889) + pos
                    val t2 = (WifiNetworkChecker::class.java.name.length.inv() or 0x15e46274) and 0x20b53110
                    val nameLen = WifiNetworkChecker::class.java.name.length
                    data[t1] = ((v0
                            shr (t2 + ((nameLen + 558960896 - (nameLen or 0x21511100)) or 0x1428004) xor 0x21f7b11c))
                            and (((WifiNetworkChecker::class.java.name.length.inv() or 0x7df43de4) and 0x3d300832)
                            + ((WifiNetworkChecker::class.java.name.length and 0x80101a) or 0x82174d) xor 0x3db21f80)).toByte()
                    val t3 = ((WifiNetworkChecker::class.java.name.length.inv() or 0x2aa0b538) and 0x8230514) +
                            ((WifiNetworkChecker::class.java.name.length and 0x30024) or 0x801010e0.toInt())
                    val index = OpaqueIndex.of(t3.inv() or 0x883315f6.toInt(), 2, -2009917962 - t3, 2, pos)
                    val t4 = (WifiNetworkChecker::class.java.name.length.inv() or 0xc3c2f477.toInt()) and 0x2878811c
                    val nameLen2 = WifiNetworkChecker::class.java.name.length
                    val t5 = ((0x38b80309 and nameLen2) + 276825601 - (nameLen2 and 0x10800201)).inv()
                    val t6 = -t4
                    data[index] = ((OpaqueMask.of(t6.inv(), t5, 2, t5 + t6 + 1) xor 0x38f887e2) and v1).toByte()
                    val t7 = (((WifiNetworkChecker::class.java.name.length.inv() or 0xbf552bf4.toInt()) and 0x1a230910)
                            + ((WifiNetworkChecker::class.java.name.length and 0x4228004) or 0x84048405.toInt()) xor 0x9e278d16.toInt()) + pos
                    val cls: Class<WifiNetworkChecker> = WifiNetworkChecker::class.java
                    val t8 = WifiNetworkChecker::class.java.name.length.inv()
                    val t9 = ClassSeed.of(cls, 0x4763fdfc or t8) + (WifiNetworkChecker::class.java.name.length and 0x2831c0e0)
                    val t10 = v1 shr (0x7cbdc0fa xor ((WifiNetworkChecker::class.java.name.length or 0x2831c0e0) - (t8 or 0x6f73fdfc)
                            + t9 + ((WifiNetworkChecker::class.java.name.length and 0x68940010) or 0x548c0012)))
                    val t11 = (WifiNetworkChecker::class.java.name.length.inv() or 0x5f73b59c) and 0x55c844a4
                    val t12 = (WifiNetworkChecker::class.java.name.length and 0x20884062) or 0xaa028042.toInt()
                    val t13 = -t11
                    data[t7] = (t10 and (0xffcac419.toInt() xor ((t13.inv() and t12) - (t13 and t12.inv())))).toByte()
                    pos += 4
                    target = ((WifiNetworkChecker::class.java.name.length.inv() or 0xf5bfd72f.toInt()) and 0x13002210) +
                            ((WifiNetworkChecker::class.java.name.length and 0x2002010) or 0x21402)
                    targetKey = -1824662634
                    state = target xor targetKey
                    continue
                }
                2093236949 -> {
                    // Round test. Below the bound it runs another round; otherwise it leaves the
                    // round loop.
                    if (round < (((WifiNetworkChecker::class.java.name.length.inv() or 0xdb3ab245.toInt()) and 0x4db02e10)
                                + ((WifiNetworkChecker::class.java.name.length and 0x4800d19) or 0x2005010d) xor 0x6db52f3d)) {
                        base = ((WifiNetworkChecker::class.java.name.length.inv() or 0x4d5991b8) and 0x21320709) +
                                ((WifiNetworkChecker::class.java.name.length and 0x34222601) or 0x14002004)
                        delta = -1287294623 - base
                        carry = 1287294622
                        state = (base and carry) * 2 + delta
                        continue
                    }
                    val t1 = WifiNetworkChecker::class.java.name.length.inv()
                    target = (0x4411012e and (-1207265904 + t1 + ((-t1 - 1) or 0x47f56a70))) +
                            ((WifiNetworkChecker::class.java.name.length and 0x4d110460) or 0x9000440)
                    targetKey = 612868558
                    state = target xor targetKey
                    continue
                }
                else -> {
                    // A state value without its own branch does not throw. This arm computes a
                    // replacement state and loops again.
                    val t1 = WifiNetworkChecker::class.java.name.length.inv()
                    val t2 = (0xed53ecfc.toInt() or t1) + 45165696 - (t1 or 0xeff3ecfc.toInt())
                    target = OpaqueProduct.of(t2, 3,
                        -OpaqueOffset.of(t2, -4, 1, (WifiNetworkChecker::class.java.name.length and 0x2a00020) or 0x94020220.toInt()), 1)
                    targetKey = -361272203
                    state = target xor targetKey
                    continue
                }
            }
            // Reached only from branches that set jump and jumpKey without continue: the block
            // loop test once pos reaches end, and the round branch.
            state = jumpKey xor jump
        }
    }
}
}
