/*
 * CloudConfig keeps a reference to the last config handed in, not a copy, and reset() sets it back
 * to null.
 */
package app.battery

import org.json.JSONObject

/** The cloud config that the application start copies from the report settings. */
interface ICloudConfig {
    fun reset()
    fun setCloudConfig(config: JSONObject)
}

class CloudConfig : ICloudConfig {
    private var config: JSONObject? = null

    override fun reset() {
        config = null
    }

    override fun setCloudConfig(config: JSONObject) {
        this.config = config
    }
}
