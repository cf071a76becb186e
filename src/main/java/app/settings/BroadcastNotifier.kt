package app.settings

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class BroadcastNotifier(
    context: Context,
    @JvmField val valueSource: ValueSource,
    @JvmField val appKiller: DelayedAppKiller
) : CertListener {

    @JvmField
    val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)

    override fun getRecord(): ValueSource = valueSource

    override fun onNames(name: String, names: ArrayList<Parcelable>) {
        broadcastNames(name, names)
    }

    override fun onEvent(id: Int?, name: String) {
        // Only a missing id or id 1 is broadcast; other ids are ignored.
        if (id == null || id == 1) {
            broadcastEvent(name)
        }
    }

    fun broadcastEvent(name: String) {
        appKiller.schedule(name)
        val intent = Intent(ACTION)
        intent.putExtra(EXTRA_NAME, name)
        broadcastManager.sendBroadcast(intent)
    }

    fun broadcastDefault() {
        broadcastEvent("")
    }

    fun broadcastNames(name: String, names: ArrayList<Parcelable>) {
        appKiller.schedule(name)
        val intent = Intent(ACTION)
        intent.putExtra(EXTRA_NAME, name)
        intent.putParcelableArrayListExtra(EXTRA_LIST, names)
        broadcastManager.sendBroadcast(intent)
    }

    companion object {
        @JvmField
        val ACTION: String = ""

        @JvmField
        val EXTRA_NAME: String = ""

        @JvmField
        val EXTRA_LIST: String = ""

        @JvmField
        val EXTRA_SPARE: String = ""
    }
}
