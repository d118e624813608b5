/*
 * Wraps status and body. isSuccess is true only for 200 through 299, so 304 and -1 both count as
 * failures.
 */
package app.battery

/**
 * A backend answer: the HTTP status and the body. A connection that failed has code -1 and no
 * body.
 */
class HttpResponse(val responseCode: Int, val buffer: ByteArray?) {
    val isSuccess: Boolean
        get() = responseCode in 200..299
}
