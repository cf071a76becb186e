/*
 * Keeps a host and an Android context for a hosted component, with two sets that start empty and
 * an active flag that starts true; initialization does nothing.
 */
package app.settings

import android.content.Context
import java.nio.charset.StandardCharsets

/**
 * The source is passed to the HostedComponent constructor and also kept as a public field.
 */
class ContentLoader(
    @JvmField val source: ComponentHost,
    @JvmField val context: Context
) : HostedComponent(source) {

    companion object {
        @JvmField
        val TAG: String = String(byteArrayOf(), StandardCharsets.UTF_8).intern()
    }

    @JvmField
    var pages: Set<Any> = emptySet()

    @JvmField
    var listeners: Set<Any> = emptySet()

    @JvmField
    var active = true

    // Nothing to set up for this loader.
    override fun initialize(context: Context) {
    }

}
