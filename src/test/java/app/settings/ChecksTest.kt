/*
 * Runs the device checks on a Robolectric device and asserts on their results, the shared flags
 * and the telemetry batches. Most tests first run a check in a plain state. They then change one
 * thing, such as an installed package, a build field or an app-op mode, and run the check again.
 */
package app.settings

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import app.broadcast.FilterMode
import app.settings.TestDevice.context
import app.settings.TestDevice.install
import app.settings.TestDevice.lastBatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ChecksTest {
    /**
     * JUnit creates a new instance for each test, so each test starts with no batches and no
     * timing records.
     */
    private val telemetry = TelemetryClient()

    @Test
    fun rootDetectorReportsAnInstalledRootManager() {
        // A factory, so the run after the install uses a fresh detector rather than the first
        // detector's state.
        val detector = { RootDetector(DetectorConfig(telemetry, true), TestDevice.flags(), TestDevice.source(), SecureSettings(context)) }
        detector().initialize(context)
        assertFalse(lastBatch(telemetry).contains("com.topjohnwu.magisk"))

        // This id is the first entry of SuIndicators.entries, the root manager list.
        install("com.topjohnwu.magisk")
        val found = detector().apply { initialize(context) }
        assertTrue(found.cachedResult.isDetected())
        assertTrue(lastBatch(telemetry).contains("com.topjohnwu.magisk"))
    }

    @Test
    fun emulatorDetectorFlagsAnEmulatorBuildOnly() {
        // Board, bootloader and serial are cleared and the other fields are set to one phone's
        // values, so no field points to an emulator.
        ShadowBuild.setBoard(null)
        listOf("BOOTLOADER", "SERIAL").forEach { ReflectionHelpers.setStaticField(Build::class.java, it, null) }
        ShadowBuild.setFingerprint("google/oriole/oriole:14/UQ1A/1:user/release-keys")
        listOf(ShadowBuild::setBrand, ShadowBuild::setDevice, ShadowBuild::setHardware, ShadowBuild::setProduct).forEach { it("oriole") }
        ShadowBuild.setModel("Pixel 6")
        ShadowBuild.setManufacturer("Google")
        val detector = EmulatorDetector(DetectorConfig(telemetry, false), TestDevice.flags(), TestDevice.source())
        detector.initialize(context)
        assertTrue(detector.lastResult.firstPartClear)

        // Only the product changes; the same detector instance must now report a finding whose
        // batch holds the quoted word sdk.
        ShadowBuild.setProduct("sdk_gphone64_x86_64")
        detector.initialize(context)
        assertFalse(detector.lastResult.firstPartClear)
        assertTrue(lastBatch(telemetry).contains("\"sdk\""))
    }

    @Test
    fun debugDetectorSetsTheFlagForADebuggableApp() {
        val flags = TestDevice.flags()
        val detector = DebugDetector(telemetry, flags, TestDevice.notifier())
        // Clearing FLAG_DEBUGGABLE with and-not keeps the other flags; the second run sets it
        // again with or.
        context.applicationInfo.flags = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        detector.initialize(context)
        assertFalse(flags.isSet(Constants.FlagEntry.NOT_OPTION_A))

        context.applicationInfo.flags = context.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        detector.initialize(context)
        assertTrue(flags.isSet(Constants.FlagEntry.NOT_OPTION_A))
        // The found result is timed as PRIMARY.
        assertEquals(CacheEntry.EntryKind.PRIMARY, telemetry.timings.records.last().kind)
    }

    @Test
    fun mockLocationDetectorFlagsAnAppAllowedToMockLocations() {
        val flags = TestDevice.flags()
        val detector = MockLocationDetector(CheckContext(telemetry), CheckComponents(flags, TestDevice.notifier()), context)
        // The first commit hides the name of the permission that it looks for: here it is empty.
        val app = install("com.example.fakegps", 10_200, "")
        val ops = shadowOf(context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
        // MODE_ERRORED for the app's uid and package refuses the op, so the flag stays clear.
        ops.setMode(AppOpsManager.OPSTR_MOCK_LOCATION, app.applicationInfo!!.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        detector.initialize(context)
        assertFalse(flags.isSet(Constants.FlagEntry.NOT_OPTION_A))

        // With the same uid and package now set to MODE_ALLOWED, the app may mock locations and
        // the flag is set.
        ops.setMode(AppOpsManager.OPSTR_MOCK_LOCATION, app.applicationInfo!!.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        detector.initialize(context)
        assertTrue(flags.isSet(Constants.FlagEntry.NOT_OPTION_A))
    }

    @Test
    fun clockGuardFlagsAWallClockMovedByTwoMinutes() {
        val guard = ClockGuard(DetectorConfig(telemetry, false), TestDevice.source())
        guard.initialize(context)
        assertTrue(guard.lastResult.firstPartClear)

        // 120 000 ms is two minutes, taken off the recorded start before the second run.
        guard.startWallTime -= 120_000
        guard.initialize(context)
        assertFalse(guard.lastResult.firstPartClear)
        // The last batch holds exactly one request entry.
        assertEquals(1, telemetry.batches.last().getJSONArray("requests").length())
    }

    @Test
    fun wifiCheckerReportsNoWifiFindingWithoutAWifiNetwork() {
        val checker = WifiNetworkChecker(DetectorConfig(telemetry, false), TestDevice.source())
        // The test sets up no network, so the check passes and its timing is recorded as
        // SECONDARY.
        checker.initialize(context)
        assertTrue(checker.lastResult.firstPartClear)
        assertEquals(CacheEntry.EntryKind.SECONDARY, telemetry.timings.records.last().kind)
    }

    @Test
    fun appScannerReportsTheListedPackagesItFinds() {
        install("com.example.listed")
        install("com.example.other")
        // The default cipher writes names unchanged, so the rules array holds the plain package
        // id.
        val listed = ReportSource(packageIds = listOf("com.example.listed"), filterMode = FilterMode.MATCHED)
        val scanner = AppScanner(DetectorConfig(telemetry, false), TestDevice.source(), listed, null, false)
        scanner.initialize(context)
        assertFalse(scanner.lastResult.firstPartClear)
        val batch = lastBatch(telemetry)
        assertTrue(batch.contains("\"rules\":[\"com.example.listed\"]"))
        assertFalse(batch.contains("com.example.other"))

        // An id that is not installed leaves the scan clear.
        val absent = ReportSource(packageIds = listOf("com.example.absent"), filterMode = FilterMode.MATCHED)
        AppScanner(DetectorConfig(telemetry, false), TestDevice.source(), absent, null, false).apply {
            initialize(context)
            assertTrue(lastResult.firstPartClear)
        }
    }
}
