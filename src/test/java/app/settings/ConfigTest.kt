/*
 * Tests three things: the pin configuration builder, how FdInfoLoader reads a status through a
 * file descriptor number, and asListenableFuture on a CompletableDeferred.
 */
package app.settings

import app.broadcast.PinConfig
import app.future.asListenableFuture
import java.io.File
import java.io.FileInputStream
import java.nio.file.Files
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    private val pins = arrayOf("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=", "BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBA=")

    @Test
    fun builderGivesBackWhatWasSet() {
        // Each setter's value comes back from its getter; report-only on and pinning off are
        // checked together.
        val config = PinConfig.Builder("example.com", pins).setAlgorithm("sha256").setReportOnly(true).setPinningEnabled(false).build()
        assertEquals("example.com", config.getHostname())
        assertArrayEquals(pins, config.getPins())
        assertEquals("sha256", config.getAlgorithm())
        assertTrue(config.isReportOnly() && !config.isPinningEnabled())
    }

    @Test
    fun builderRefusesAMissingHostAndBadPins() {
        // A null host, an empty pin array, a short pin and a non-base64 pin each make the builder
        // throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { PinConfig.Builder(null, pins) }
        assertThrows(IllegalArgumentException::class.java) { PinConfig.Builder("example.com", arrayOf()) }
        assertThrows(IllegalArgumentException::class.java) { PinConfig.Builder("example.com", arrayOf("AAAA")) }
        assertThrows(IllegalArgumentException::class.java) { PinConfig.Builder("example.com", arrayOf("not base64!")) }
    }

    /** Loads a status written to a temporary file, through the file's descriptor number. */
    private fun load(text: String): Result<FdInfoLoader.Group> {
        // The file stays open through input until after the read, so its descriptor number exists
        // in /proc/self/fd.
        val file = File.createTempFile("status", ".txt").apply { writeText(text) }
        val input = FileInputStream(file)
        // Finds the descriptor by matching each link target in /proc/self/fd to the file's path,
        // which needs a Linux-style /proc.
        val fd = File("/proc/self/fd").listFiles()!!.first { Files.readSymbolicLink(it.toPath()).toString() == file.path }.name.toInt()
        // Clearing loadResult first makes getInfo report this read and not an earlier one.
        FdInfoLoader.loadResult = null
        FdInfoLoader.readFdSafely { fd }
        // Close errors are ignored so that they cannot fail the load.
        runCatching { input.close() }
        return FdInfoLoader.getInfo()
    }

    @Test
    fun descriptorGivesTheCategoryOfItsStatus() {
        // With a video line followed by a photo line, the category is PHOTO and the items are the
        // words after the photo line's tag.
        val photos = load("video v1\nphoto p1 p2\n").getOrThrow()
        assertEquals(FdInfoLoader.Category.PHOTO.INSTANCE, photos.category)
        assertEquals(listOf("p1", "p2"), photos.items)
        val audio = load("audio a1 a2\n").getOrThrow()
        assertEquals(FdInfoLoader.Category.AUDIO.INSTANCE, audio.category)
        assertEquals(listOf("a1", "a2"), audio.items)
        assertEquals(FdInfoLoader.Category.VIDEO.INSTANCE, load("video v1\n").getOrThrow().category)
        // An empty status gives a SimpleException failure rather than a group.
        assertTrue(load("").exceptionOrNull() is Failures.SimpleException)
    }

    @Test
    fun missingDescriptorGivesAFailure() {
        FdInfoLoader.loadResult = null
        // A supplier that returns no descriptor gives a DetailedException failure.
        FdInfoLoader.readFdSafely { null }
        assertTrue(FdInfoLoader.getInfo().exceptionOrNull() is Failures.DetailedException)
    }

    @Test
    fun futureFollowsTheDeferred() {
        val done = CompletableDeferred<String>()
        // Each future is created before its deferred finishes, so it must follow the later
        // completion, failure or cancellation.
        val value = done.asListenableFuture()
        done.complete("ready")
        assertEquals("ready", value.get())

        val failed = CompletableDeferred<String>()
        val failure = failed.asListenableFuture()
        failed.completeExceptionally(IllegalStateException("broken"))
        // The deferred's exception comes out of get as the cause of an ExecutionException.
        assertTrue(assertThrows(ExecutionException::class.java) { failure.get() }.cause is IllegalStateException)

        val cancelled = CompletableDeferred<String>()
        val cancel = cancelled.asListenableFuture()
        cancelled.cancel()
        assertTrue(cancel.isCancelled)
    }
}
