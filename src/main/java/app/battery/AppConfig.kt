package app.battery

/** The app's build settings, handed to [BaseApplication] by [BaseApplication.getConfig]. */
data class AppConfig(
    val debug: Boolean,
    val host: String,
    val apiSecret: String,
    val channel: String,
    val campaign: String,
    val product: String,
    val logEnabled: Boolean,
)
