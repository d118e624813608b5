package app.battery

/**
 * Open base type for withdraw failures, built on BaseFailure.
 */
open class WithdrawError : BaseFailure()
