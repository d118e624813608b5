// Stand-in for the maker's adapter of the ad network (Pangle): it answers the app id of a network
// from a small fixed table, "" for an unknown one.
package app.battery

class TtAdManager {
    fun getAppId(network: String): String = APP_IDS[network] ?: ""

    private companion object {
        val APP_IDS = mapOf("tt" to "5000001")
    }
}
