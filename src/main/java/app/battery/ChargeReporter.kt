/*
 * Maps page titles to tracking events and sends them through EventTracker with a "from" field in
 * the JSON payload. reportCharge and reportMain fix the page to "charge" or "main".
 */
package app.battery

import android.text.TextUtils
import org.json.JSONObject

class ChargeReporter {
    companion object {
        fun reportEvent(page: String, event: String) {
            reportEventFrom(page, event, "")
        }

        fun reportEventFrom(page: String, event: String, from: String) {
            val json = JSONObject()
            JsonUtils.put(json, "from", from)
            EventTracker.track(page, event, json)
        }

        fun reportByTitle(page: String, title: String?) {
            // The keyword checks run in order, and the first matching substring decides the event.
            // A null title or a title with no match reports nothing.
            if (title != null && title.contains("免费拿华为")) {
                reportEvent(page, "phone")
            } else if (title != null && title.contains("看视频")) {
                reportEvent(page, "reward_video")
            } else if (title != null && title.contains("成语")) {
                reportEvent(page, "idiom")
            } else if (title != null && title.contains("消消乐")) {
                reportEvent(page, "threecancle")
            } else if (title != null && title.contains("抽奖")) {
                // The lucky wheel event sends an empty "from" on the charge page and "2"
                // everywhere else.
                reportEventFrom(
                    page,
                    "lucky_wheel",
                    if (TextUtils.equals(
                            "charge", page
                        )
                    ) "" else "2"
                )
            }
        }

        fun reportCharge(title: String?) {
            reportByTitle("charge", title)
        }

        fun reportMain(title: String?) {
            reportByTitle("main", title)
        }
    }
}
