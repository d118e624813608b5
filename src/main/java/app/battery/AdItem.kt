/*
 * Wraps the raw JSON object without picking fields, so callers read whatever they need straight
 * from json.
 */
package app.battery

import org.json.JSONObject

/** One entry of a mini app's `adArray`, kept as the JSON object it was read from. */
class AdItem private constructor(@JvmField val json: JSONObject) {
    companion object {
        /** Reads an item from its JSON text; text that is no JSON object throws. */
        @JvmStatic
        fun fromJson(json: String): AdItem = AdItem(JSONObject(json))
    }
}
