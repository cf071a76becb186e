/*
 * Starts a session on a Robolectric app and waits for its first report. It then prints each
 * check's timing and findings, restarts and shuts the session down, and shows how many checks ran
 * in between. It asserts nothing, so it fails only on an exception.
 */
package app.example

import app.broadcast.Callback
import app.broadcast.PinConfig
import app.settings.AppConfig
import app.settings.ReportBuilder
import app.settings.SessionManager2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The README's example: start a session, print what its checks reported, then restart and shut it down. */
@RunWith(RobolectricTestRunner::class)
class ReadmeExample {

    private fun waitUntil(condition: () -> Boolean) {
        // Polls every 50 ms for at most 30 seconds and returns either way, so a timeout does not
        // fail the test by itself.
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    @Test
    fun run() {
        val pinConfig = PinConfig.Builder(
            "example.com",
            arrayOf("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=", "BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBA=")
        ).build()
        val session = SessionManager2.getInstance(RuntimeEnvironment.getApplication(), pinConfig, Callback.BACKGROUND)

        waitUntil { ReportBuilder.reports.isNotEmpty() }
        val telemetry = AppConfig.instance!!.telemetry
        for (record in telemetry.timings.records) {
            val found = if (record.kind.name == "PRIMARY") "found something" else "found nothing"
            println("check ${record.label.ifEmpty { "(dispatched)" }}: $found, in ${record.millis} ms")
        }
        for (batch in telemetry.batches) println("findings: $batch")
        // If no report arrived within the 30 seconds, reports[0] throws here.
        println("report: ${ReportBuilder.reports[0].toString(2)}")

        val ran = telemetry.timings.records.size
        session.restart()
        session.shutdown()
        Thread.sleep(500)
        println("restart started the checks again; shutdown stopped them after ${telemetry.timings.records.size - ran} of $ran")
        session.restart()
        // The target is twice the first round's count, for example 8 then 16, and it includes the
        // records that arrived between shutdown and this restart.
        waitUntil { telemetry.timings.records.size >= 2 * ran }
        println("restart ran the checks again: ${telemetry.timings.records.size} results in all")
    }
}
