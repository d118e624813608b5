/*
 * parse turns a raw HttpResponse into a typed BaseBean. isInvalid and errorMessage classify the
 * result, and load or checkResult then run the success branch or show a toast.
 */
package app.battery

import android.util.Log
import com.alvaza.chargebao.bean.BaseBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Checks backend answers: code 1 is success, anything else (or no answer) a failure. */
object BeanLoader {
    @JvmStatic
    fun isInvalid(bean: BaseBean<*>?): Boolean = bean == null || bean.code != 1

    /** The message for a failure code; code 0 (no answer) gives [default]. */
    @JvmStatic
    fun errorMessage(code: Int, default: String): String =
        if (code == 0) default else ApiErrorMessages.getErrorMessage(code)

    /** Runs [onSuccess] for a valid answer, else shows the failure's message. */
    @JvmStatic
    fun load(bean: BaseBean<*>?, default: String, onSuccess: () -> Unit) {
        if (isInvalid(bean)) {
            // A null bean gives code 0 and so the default text. checkResult passes an empty
            // default, which shows no toast. A code such as 5 shows the text ApiErrorMessages
            // gives for 5.
            val message = errorMessage(bean?.code ?: 0, default)
            if (message.isNotEmpty()) StringUtils.showToast(message)
        } else {
            onSuccess()
        }
    }

    /** Reads a response body as a [BaseBean]; a missing, empty or unparsable body gives null. */
    @JvmStatic
    fun <T> parse(response: HttpResponse, token: TypeToken<BaseBean<T>>): BaseBean<T>? = try {
        val text = response.buffer?.toString(Charsets.UTF_8) ?: ""
        // The TypeToken keeps the generic type, so data is built as T rather than as a raw map.
        if (text.isEmpty()) null else Gson().fromJson<BaseBean<T>>(text, token.type)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun checkResult(bean: BaseBean<*>?, onSuccess: () -> Unit) = load(bean, "", onSuccess)
}

/** Logs a backend answer, then runs [block] whatever it holds. */
fun BaseBean<*>?.log(block: () -> Unit) {
    // With no answer, both values print as null.
    Log.d("BaseBean", "code=${this?.code}, data=${this?.data}")
    block()
}
