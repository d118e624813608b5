package app.battery

/**
 * Receives a possibly null [Throwable].
 */
abstract class ErrorHandler : (Throwable?) -> Unit {
    /**
     * The argument may be null, so implementations must handle a missing cause.
     */
    abstract fun onError(e: Throwable?)

    override fun invoke(e: Throwable?) = onError(e)
}
