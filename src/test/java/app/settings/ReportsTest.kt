/*
 * Tests how results leave a check: the batch JSON given to TelemetryClient, and the flag,
 * broadcast and delayed process kill from dispatch. It also covers the notifier's broadcasts, the
 * JSON of AppEnvironment and StatusData, and certificate chains written into ops.
 */
package app.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Looper
import android.os.Process
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.settings.TestDevice.context
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class ReportsTest {
    private val telemetry = TelemetryClient()
    /**
     * Filled by the receiver that listen registers; each new test instance starts it empty.
     */
    private val received = mutableListOf<Intent>()

    private fun listen() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received.add(intent)
            }
        }
        // Only intents with BroadcastNotifier.ACTION reach the receiver, through the in-process
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(BroadcastNotifier.ACTION))
    }

    @Test
    fun flushHandsTheBatchJsonToTheClient() {
        val guard = ClockGuard(DetectorConfig(telemetry, false), TestDevice.source())
        guard.report("drift", "61000")
        // A result with false as its first value is a finding: it flushes the pending drift
        // request as one batch and times it as PRIMARY.
        guard.applyResult(DetectionResult(false, true, true))
        assertEquals("""{"label":"ClockGuard","requests":[{"drift":"61000"}],"ops":[]}""", telemetry.batches.single().toString())
        assertEquals(CacheEntry.EntryKind.PRIMARY, telemetry.timings.records.single().kind)
        // Nothing is pending after that flush, so this call adds no batch.
        guard.flush("ClockGuard")
        assertEquals(1, telemetry.batches.size)
    }

    @Test
    fun dispatchSetsTheFlagReportsAndTellsTheListener() {
        listen()
        val flags = TestDevice.flags()
        val detector = DebugDetector(telemetry, flags, TestDevice.notifier())
        detector.addString("debugger", "attached")
        detector.dispatch(DetectionResult(false, true, true))
        // Idling the main looper delivers the local broadcast.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(flags.isSet(Constants.FlagEntry.NOT_OPTION_A))
        assertEquals("""[{"debugger":"attached"}]""", telemetry.batches.single().getJSONArray("requests").toString())
        assertEquals(1, received.size)
        // Two more seconds on the main looper run a delayed task that kills this process.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))

        // A result with true as its first value clears the flag and sends no new batch.
        detector.dispatch(DetectionResult(true, true, true))
        assertTrue(!flags.isSet(Constants.FlagEntry.NOT_OPTION_A))
        assertEquals(1, telemetry.batches.size)
    }

    @Test
    fun broadcastsReachARegisteredReceiverForTheirIdsOnly() {
        listen()
        val notifier = TestDevice.notifier()
        // This event must not reach the receiver, because exactly one intent arrives after the
        // next call.
        notifier.onEvent(2, "ignored")
        notifier.onNames("host", arrayListOf(Intent("payload")))
        shadowOf(Looper.getMainLooper()).idle()
        // onNames puts its intents in the EXTRA_LIST extra, which is read back here.
        val names = received.single().getParcelableArrayListExtra(BroadcastNotifier.EXTRA_LIST, Intent::class.java)!!
        assertEquals("payload", names.single().action)
    }

    @Test
    fun environmentAndStatusJsonComeFromTheDevice() {
        // ADB set to 1 must show up as adbEnabled, which StatusData sets when the value equals 1.
        Settings.Global.putInt(context.contentResolver, Settings.Global.ADB_ENABLED, 1)
        val environment = AppEnvironment(context)
        assertEquals(context.packageName, environment.info.args[0])
        // The first commit's field names are hidden (empty), so each value overwrites the one before it.
        assertEquals(environment.info.timestamp, EventJson.toJson(environment).getString(""))

        val status = StatusData(context)
        assertTrue(status.adbEnabled)
        assertEquals(Build.FINGERPRINT, status.buildFingerprint)
        // securityPatch, the last field StatusData sets, is the value expected to survive under
        // the empty key.
        assertEquals(Build.VERSION.SECURITY_PATCH, JsonSerializer.toJson(status).getString(""))
    }

    @Test
    fun addWarningWritesTheCertificates() {
        // The use block closes the resource stream once the certificate has been parsed.
        val cert = javaClass.getResourceAsStream("/cert.pem").use {
            CertificateFactory.getInstance("X.509").generateCertificate(it) as X509Certificate
        }
        val detector = DebugDetector(telemetry, TestDevice.flags(), TestDevice.notifier())
        detector.addWarning("chain", listOf(cert))
        detector.flush("certs")
        val ops = telemetry.batches.single().getJSONArray("ops")
        // The chain holds one certificate, written as a JSON object rather than a string.
        assertEquals(1, ops.getJSONObject(0).getJSONArray("chain").length())
        assertTrue(ops.getJSONObject(0).getJSONArray("chain").get(0) is JSONObject)
    }
}
