package app.battery

/**
 * Open base type for withdraw failures, built on ExceptionBase.
 */
open class WithdrawError : ExceptionBase()
