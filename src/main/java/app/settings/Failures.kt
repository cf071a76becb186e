/*
 * Defines a sealed set of throwable failures in which the message and getDetail both return the
 * same detail string; one variant requires a cause and the other passes none.
 */
package app.settings

sealed class Failures(
    override val message: String,
    override val cause: Throwable? = null,
) : Throwable(message, cause) {


    abstract fun getDetail(): String


    /**
     * The cause here is non-null and required, overriding the base default of null.
     */
    class DetailedException(
        @JvmField val detail: String,
        override val cause: Throwable,
    ) : Failures(detail, cause) {


        override fun getDetail(): String {
            return detail
        }
    }

    class SimpleException(
        @JvmField val detail: String,
    ) : Failures(detail) {


        override fun getDetail(): String {
            return detail
        }
    }
}
