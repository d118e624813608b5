/*
 * Checks AppInfoParser, DownloadError's keys and FeedbackUrls without a server. FeedbackUrls reads
 * HostSettings' base URL, which is global, so tearDown sets it back to null for later tests.
 */
package app.battery

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mini app's info from JSON, its download error keys and the feedback URLs. */
@RunWith(RobolectricTestRunner::class)
class MiniAppInfoTest {
    @After
    fun tearDown() = HostSettings.getInstance().setBaseUrl(null)

    @Test
    fun parseFillsGivenKeysDefaultsMissingOnesAndReadsTheAdItems() {
        // Only appId, versionCode and adArray are given, so appName and authPass take the defaults
        // for absent keys. Each ad item keeps its own JSON object.
        val info = AppInfoParser.parse(JSONObject("""{"appId":"tt42","versionCode":7,"adArray":[{"id":"a"},{"id":"b"}]}"""))
        assertEquals("tt42", info.appId)
        assertEquals(7, info.versionCode)
        assertEquals("", info.appName)
        assertEquals(0, info.authPass)
        assertEquals(listOf("a", "b"), info.adItems.map { it.json.getString("id") })

        // An absent adArray yields an empty list, not null.
        assertTrue(AppInfoParser.parse(JSONObject("""{"appId":"tt42"}""")).adItems.isEmpty())
    }

    @Test
    fun downloadErrorKeyIsTheDownloadPrefixAndTheCode() {
        assertEquals(ErrorType.Download.prefix + "107", DownloadError.PKG_MD5_ERROR.errorKey)
    }

    @Test
    fun feedbackUrlsUseTheHostSettingOrTheDefault() {
        assertEquals("https://i.snssdk.com/feedback/2/post_message/", FeedbackUrls().postMessageUrl())
        HostSettings.getInstance().setBaseUrl("http://localhost:8080")
        // Once a base URL is set, the paths are built on it instead of on the default host.
        assertEquals("http://localhost:8080/feedback/image/v1/upload/", FeedbackUrls().uploadImageUrl())
    }
}
