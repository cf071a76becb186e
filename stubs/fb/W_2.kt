// Stand-in for the outside deferred-value type fb.W_2: hands on to a kotlinx.coroutines Deferred.
package fb

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

class W_2<T>(@JvmField val deferred: Deferred<T>) {

    /** Calls [handler] once the value completes: with its failure, or null on success. */
    fun M(handler: (Throwable?) -> Unit) {
        deferred.invokeOnCompletion(handler)
    }

    /** The completed value; throws when it is not complete or failed. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun p(): T = deferred.getCompleted()
}
