/*
 * Declares a single kind, Download; each new kind needs its own prefix.
 */
package app.battery

/** The kinds of mini-app errors; an error's key is its kind's prefix followed by its code. */
enum class ErrorType(val prefix: String) {
    Download("download_")
}
