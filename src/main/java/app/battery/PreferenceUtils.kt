/*
 * Static getters and setters over one private preferences file. init() must run first, because
 * every method reads the lateinit field.
 */
package app.battery

import android.content.Context
import android.content.SharedPreferences

/** The app's key-value settings, kept in one SharedPreferences file. */
object PreferenceUtils {
    /**
     * Reading this before init() throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        preferences = context.getSharedPreferences("chargebao", Context.MODE_PRIVATE)
    }

    @JvmStatic
    @JvmOverloads
    fun getLong(key: String, default: Long = 0L): Long = preferences.getLong(key, default)

    /**
     * apply() updates memory at once and writes to disk in the background.
     */
    @JvmStatic
    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    /**
     * Never returns null: a null answer falls back to the default.
     */
    @JvmStatic
    fun getString(key: String, default: String): String = preferences.getString(key, default) ?: default

    @JvmStatic
    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()
}
