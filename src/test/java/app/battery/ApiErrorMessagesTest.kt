/*
 * Checks two listed codes, and that an unlisted code, 42, falls back to the unknown-error message.
 */
package app.battery

import org.junit.Assert.assertEquals
import org.junit.Test

/** The messages of the API error codes. */
class ApiErrorMessagesTest {
    @Test
    fun listedCodesGiveTheirMessageOthersTheUnknownOne() {
        assertEquals("access_token验证失败", ApiErrorMessages.getErrorMessage(1))
        assertEquals("数据返回为空", ApiErrorMessages.getErrorMessage(-3))
        assertEquals("未知错误", ApiErrorMessages.getErrorMessage(42))
    }
}
