/*
 * Declares an open unchecked exception type that withdraw failures can extend.
 */
package app.battery

open class WithdrawException : RuntimeException()
