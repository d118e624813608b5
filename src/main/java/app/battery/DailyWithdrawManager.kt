/*
 * DailyWithdrawManagerImpl answers with fixed values: both switches on and a close delay of 3,
 * with nothing read from elsewhere.
 */
package app.battery

/** The app's switches for the daily withdraw. */
interface DailyWithdrawManager {
    fun isDailyWithdrawEnabled(): Boolean
    fun isSupportAliPay(): Boolean
    /** Seconds before a red packet's close button shows. */
    fun getCloseDelay(): Int
}

class DailyWithdrawManagerImpl : DailyWithdrawManager {
    override fun isDailyWithdrawEnabled() = true
    override fun isSupportAliPay() = true
    override fun getCloseDelay() = 3
}
