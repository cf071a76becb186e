/*
 * Looks for signs that the device location is being faked and reports them as one three-part
 * OptionSet. buildResult lists the installed non-system packages once and passes that list to the
 * package and permission checks. It also runs the last-known-location check and the speed check.
 * Each check that finds something adds an error, or a warning for speed, to the inherited report
 * before returning true. runCheck and detect start this path.
 */
package app.settings

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import java.nio.charset.StandardCharsets

class MockLocationDetector(
    params: CheckContext,
    components: CheckComponents,
    context: Context
) : SettingCheck(params, components) {

    /**
     * The safe cast leaves this null when the service is missing, and checkLastLocation then
     * returns false.
     */
    @JvmField
    val locationManager =
        context.getSystemService(byteArrayOf().decryptToString(byteArrayOf())) as? LocationManager
    @JvmField
    val gpsMonitor = SpeedTracker(context, locationManager).apply {
        // This runs once at construction; checkMovement returns false while hasLastSample is
        // false.
        updateLastSample()
    }

    companion object {
        /**
         * Entries are compared with whole package names by exact match.
         */
        @JvmField
        val suspiciousPackages = listOf(
            byteArrayOf().decryptToString(byteArrayOf()),
            byteArrayOf().decryptToString(byteArrayOf()),
            byteArrayOf().decryptToString(byteArrayOf()),
            byteArrayOf().decryptToString(byteArrayOf()),
            byteArrayOf().decryptToString(byteArrayOf())
        )

        @JvmStatic
        fun buildResult(context: Context, detector: MockLocationDetector): OptionSet {
            // If the package manager is missing or the query throws, the list is empty, so both
            // package-based checks find nothing.
            val packages: List<PackageInfo> = try {
                context.packageManager
                    ?.getInstalledPackages(PackageManager.GET_PERMISSIONS)
                    ?.filter { pkg ->
                        val info = pkg.applicationInfo
                        // Packages without applicationInfo are dropped along with system apps.
                        info != null && !AppChecks.isSystemApp(info)
                    }
                    ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }

            // All four checks run with no short-circuit, so each one records its own error or
            // warning.
            val byLocation = detector.checkLastLocation(context)
            val byPackage = detector.checkKnownPackages(packages)
            val byPermissionApps = detector.checkPermissionApps(context, packages)
            val bySpeed = detector.checkMovement()

            // The second part is always clear; the first part fails if any of the three checks
            // hits, and the third part reflects speed alone.
            return OptionSet(
                firstPartClear = !(byLocation || byPackage || byPermissionApps),
                secondPartClear = true,
                thirdPartClear = !bySpeed
            )
        }

        /**
         * Decodes [data] in place with [key]: whole little-endian words are XORed with the
         * key word plus a fixed offset, the remaining bytes with the key byte at the same index.
         */
        @JvmStatic
        fun decryptInPlace(data: ByteArray, key: ByteArray) {
            // For 6 bytes, wordEnd is 4: bytes 0 to 3 are decoded as one word and bytes 4 and 5
            // one at a time.
            val wordEnd = data.size - data.size % 4
            var offset = 0
            while (offset < wordEnd) {
                // The key is read at the same indexes as data, so it must be at least as long as
                // data or indexing throws.
                val keyWord = (key[offset + 3].toInt() shl 24) or
                    ((key[offset + 2].toInt() and 0xff) shl 16) or
                    ((key[offset + 1].toInt() and 0xff) shl 8) or
                    (key[offset].toInt() and 0xff)
                val dataWord = (data[offset + 3].toInt() shl 24) or
                    ((data[offset + 2].toInt() and 0xff) shl 16) or
                    ((data[offset + 1].toInt() and 0xff) shl 8) or
                    (data[offset].toInt() and 0xff)
                // Int addition wraps on overflow, so the sum stays a 32-bit word.
                val decoded = (keyWord + 418000873) xor dataWord
                data[offset] = decoded.toByte()
                data[offset + 1] = (decoded ushr 8).toByte()
                data[offset + 2] = (decoded ushr 16).toByte()
                data[offset + 3] = (decoded ushr 24).toByte()
                offset += 4
            }
            for (index in wordEnd until data.size) {
                data[index] = (data[index].toInt() xor key[index].toInt()).toByte()
            }
        }

        private fun ByteArray.decryptToString(key: ByteArray): String {
            decryptInPlace(this, key)
            // intern returns the pooled String instance for equal text.
            return String(this, StandardCharsets.UTF_8).intern()
        }
    }

    fun checkPermissionApps(
        context: Context,
        installedApps: List<PackageInfo>
    ): Boolean {
        // Apps with a null requestedPermissions array are excluded.
        val byApps = installedApps.filter { pkg ->
            pkg.requestedPermissions?.contains(byteArrayOf().decryptToString(byteArrayOf())) == true
        }
        val hasMockAllowed = byApps.any { pkg ->
            AppChecks.isOpAllowed(pkg.applicationInfo ?: return@any false, context)
        }
        if (hasMockAllowed) addError(
            byteArrayOf().decryptToString(byteArrayOf()),
            byteArrayOf().decryptToString(byteArrayOf())
        )
        return hasMockAllowed
    }

    fun detect(context: Context) {
        flush(measure { buildResult(context, this) })
    }

    override fun runCheck(context: Context) {
        detect(context)
    }

    fun checkKnownPackages(installedApps: List<PackageInfo>): Boolean {
        val found = installedApps.any { it.packageName in suspiciousPackages }
        if (found) addError(byteArrayOf().decryptToString(byteArrayOf()), byteArrayOf().decryptToString(byteArrayOf()))
        return found
    }

    fun checkLastLocation(context: Context): Boolean {
        // Without the permission, the location manager is never queried; a null location also
        // yields false.
        return if (!AppChecks.hasPermission(context, byteArrayOf().decryptToString(byteArrayOf()))) false
        else locationManager?.getLastKnownLocation(byteArrayOf().decryptToString(byteArrayOf()))?.let { location ->
            val isMock = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                @Suppress("DEPRECATION")
                location.isFromMockProvider
            } else {
                location.isMock
            }
            if (isMock) addError(byteArrayOf().decryptToString(byteArrayOf()), byteArrayOf().decryptToString(byteArrayOf()))
            isMock
        } ?: run {
            false
        }
    }

    fun checkMovement(): Boolean {
        return if (!gpsMonitor.hasLastSample()) false
        else {
            val kmh = gpsMonitor.getSpeedKmh()
            // A reading of 1200 km/h is flagged, but as a warning rather than an error; exactly
            // 1000 is not flagged.
            val isMock = kmh > 1000.0
            if (isMock) addWarning(
                byteArrayOf().decryptToString(byteArrayOf()),
                byteArrayOf().decryptToString(byteArrayOf())
            )
            isMock
        }
    }

}
