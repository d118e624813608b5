/*
 * Keeps a de-duplicated list of registered factories and offers a guarded JSONObject.put.
 */
package app.battery

import org.json.JSONObject

/** JSON helpers; the factories are registered here once they are initialised. */
object JsonUtils {
    private val factories = ArrayList<ServiceFactory>()

    @JvmStatic
    fun register(factory: ServiceFactory) {
        if (!factories.contains(factory)) factories.add(factory)
    }

    /** Puts the value, leaving the object as it was when the key is empty. */
    @JvmStatic
    fun put(json: JSONObject, key: String, value: Any?) {
        // A null value removes any existing mapping for the key instead of storing null.
        if (key.isNotEmpty()) json.put(key, value)
    }
}
