/*
 * Rounds toward zero to two places and strips trailing zeros. At a rate of 10000, 12345 coins give
 * "1.23" and 10000 give "1"; a rate of 0 throws.
 */
package app.battery

import java.math.BigDecimal
import java.math.RoundingMode

/** Coins to yuan at the account's exchange rate (coins per yuan), e.g. 3500 coins at 10000 give "0.35". */
object MoneyFormatter {
    @JvmStatic
    fun coinToMoney(coin: Number): String {
        val rate = ServiceFactory.getInstance().createInstance(BindRepository::class.java).getExchangeRate()
        return BigDecimal(coin.toLong()).divide(BigDecimal(rate), 2, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
    }
}
