/*
 * Starts a session for one host, waits for the report it dispatches and checks its host, app,
 * result labels and batches. It then reads the session's CacheRefresher2 by reflection to show
 * that shutdown cancels the job started by restart, and that a later restart runs a job adding one
 * timing record per reported result.
 */
package app.settings

import app.broadcast.Callback
import app.broadcast.PinConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionTest {

    /**
     * Polls every 50 ms for up to 30 seconds and then asserts once more, so a timeout fails the
     * test instead of returning quietly.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(condition())
    }

    @Test
    fun startRunsTheChecksAndDispatchesTheirReport() {
        val pins = arrayOf("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=", "BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBA=")
        val session = SessionManager2.getInstance(TestDevice.context, PinConfig.Builder("example.com", pins).build(), Callback.BACKGROUND)
        waitFor { ReportBuilder.reports.isNotEmpty() }

        val report = ReportBuilder.reports[0]
        assertEquals("example.com", report.getString("host"))
        assertEquals(TestDevice.context.packageName, report.getString("app"))
        val labels = (0 until report.getJSONArray("results").length()).map { report.getJSONArray("results").getJSONObject(it).getString("label") }
        assertTrue(labels.containsAll(listOf("RootDetector", "EmulatorDetector", "ClockGuard", "WifiNetworkChecker", "AppScanner")))
        assertEquals(7, labels.size)
        assertTrue(report.getJSONArray("batches").length() > 0)

        val records = AppConfig.instance!!.telemetry.timings.records
        val refresher = SessionManager2::class.java.getDeclaredField("session").apply { isAccessible = true }.get(session) as CacheRefresher2
        session.restart()
        session.shutdown()
        runBlocking { refresher.job!!.join() }
        assertTrue(refresher.job!!.isCancelled)

        // Counted after the cancelled job has been joined, so the next join measures only the new
        // run; seven matches the report's seven results.
        val before = records.size
        session.restart()
        runBlocking { refresher.job!!.join() }
        assertEquals(before + 7, records.size)
    }
}
