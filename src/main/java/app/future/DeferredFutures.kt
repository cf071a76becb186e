package app.future

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import fb.W_2
import java.util.concurrent.CancellationException

/**
 * Returns a future that completes when this deferred completes: with its value,
 * its failure, or as cancelled. The tag is handed back to the adapter as its debug tag.
 */
fun <T> W_2<T>.asListenableFuture(tag: Any? = "Deferred.asListenableFuture"): ListenableFuture<T> {
    return CallbackToFutureAdapter.getFuture { completer ->
        this.M { err ->
            if (err != null) {
                if (err is CancellationException) {
                    completer.setCancelled()
                } else {
                    completer.setException(err)
                }
            } else {
                completer.set(this.p())
            }
        }
        tag
    }
}
