package app.future

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Returns a future that completes when this deferred completes: with its value,
 * its failure, or as cancelled. The tag is handed back to the adapter as its debug tag.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Deferred<T>.asListenableFuture(tag: Any? = "Deferred.asListenableFuture"): ListenableFuture<T> {
    return CallbackToFutureAdapter.getFuture { completer ->
        this.invokeOnCompletion { err ->
            if (err != null) {
                if (err is CancellationException) {
                    completer.setCancelled()
                } else {
                    completer.setException(err)
                }
            } else {
                completer.set(this.getCompleted())
            }
        }
        tag
    }
}
