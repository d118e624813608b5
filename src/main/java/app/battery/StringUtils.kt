/*
 * Every helper that needs a context uses the application from ServiceFactory, so they work only
 * after ServiceFactory.init. dp rounds half up: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28
 * pixels.
 */
package app.battery

import android.widget.Toast
import androidx.core.content.ContextCompat

/** Text, resource and toast helpers on the application context. */
object StringUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)

    /**
     * Unlike isEmpty, this also rejects text made only of whitespace.
     */
    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()

    @JvmStatic
    fun getString(id: Int): String = ServiceFactory.getContext().getString(id)

    @JvmStatic
    fun getColor(id: Int): Int = ContextCompat.getColor(ServiceFactory.getContext(), id)

    /** Device pixels for [dp] density-independent pixels. */
    @JvmStatic
    fun dp(dp: Int): Int = (dp * ServiceFactory.getContext().resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun showToast(message: String) {
        Toast.makeText(ServiceFactory.getContext(), message, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Lets a string show itself as a short toast.
 */
fun String.showToast() = StringUtils.showToast(this)
