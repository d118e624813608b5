/*
 * Base exception that carries no message or cause.
 */
package app.battery

open class ExceptionBase : Exception {
    constructor() {}
}
