/*
 * Builds an AppInfo from a JSON object by copying named keys into its fields. The opt getters
 * leave missing keys at their defaults (empty string or 0) instead of throwing. Nested arrays get
 * extra handling: appUrls becomes a string list, and adArray becomes a list of AdItem objects.
 */
package app.battery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class AppInfoParser {
    public static AppInfo parse(JSONObject appInfoJson) {
        AppInfo appInfo = new AppInfo();
        appInfo.ttId = appInfoJson.optString("ttId");
        appInfo.appId = appInfoJson.optString("appId");
        appInfo.appName = appInfoJson.optString("appName");
        appInfo.session = appInfoJson.optString("session");
        appInfo.version = appInfoJson.optString("version");
        appInfo.versionCode = appInfoJson.optInt("versionCode");
        // appUrls is assigned only when the key holds an array, so a missing or non-array value
        // leaves the field as AppInfo initialised it.
        JSONArray appUrlsJsonArray = appInfoJson.optJSONArray("appUrls");
        if (appUrlsJsonArray != null) {
            ArrayList<String> appUrls = new ArrayList<>();
            for (int i = 0; i < appUrlsJsonArray.length(); i++) {
                // Each element is read with optString, so a non-string element is stored as its
                // string form rather than skipped.
                appUrls.add(appUrlsJsonArray.optString(i));
            }
            appInfo.appUrls = appUrls;
        }
        appInfo.launchFrom = appInfoJson.optString("launchFrom");
        appInfo.location = appInfoJson.optString("location");
        appInfo.icon = appInfoJson.optString("icon");
        appInfo.versionState = appInfoJson.optInt("versionState");
        appInfo.shareTicket = appInfoJson.optString("shareTicket");
        appInfo.shareLevel = appInfoJson.optInt("shareLevel");
        appInfo.adSiteVersionFromMeta = appInfoJson.optString("adSiteVersionFromMeta");
        appInfo.versionType = appInfoJson.optString("versionType");
        appInfo.scene = appInfoJson.optString("scene");
        appInfo.subScene = appInfoJson.optString("subScene");
        appInfo.session = appInfoJson.optString("session");
        appInfo.type = appInfoJson.optInt("type");
        appInfo.md5 = appInfoJson.optString("md5");
        appInfo.privacyPolicyUrl = appInfoJson.optString("privacyPolicyUrl");
        appInfo.bdpLaunchQuery = appInfoJson.optString("bdpLaunchQuery");
        appInfo.bdpLog = appInfoJson.optString("bdpLog");
        appInfo.adSiteVersionFromSchema = appInfoJson.optString("adSiteVersionFromSchema");
        appInfo.domains = appInfoJson.optString("domains");
        appInfo.authPass = appInfoJson.optInt("authPass");
        appInfo.adSiteVersionFromMeta = appInfoJson.optString("adSiteVersionFromMeta");
        appInfo.scene = appInfoJson.optString("scene");
        appInfo.roomId = appInfoJson.optString("roomId");
        // Unlike appUrls, this array is not null-checked. A missing adArray makes the length call
        // throw inside the try, which leaves adItems empty.
        JSONArray adArrayJsonArray = appInfoJson.optJSONArray("adArray");

        ArrayList<AdItem> adItems = new ArrayList<>();
        try {
            for (int i = 0; i < adArrayJsonArray.length(); i++) {
                // Each element goes through AdItem.fromJson as text. If one element fails, parsing
                // stops there, but items added before the failure are kept.
                adItems.add(AdItem.fromJson(adArrayJsonArray.getJSONObject(i).toString()));
            }
        } catch (Exception ignore) {
            //do nothing
        }
        // adItems is always a list here, never null, even when adArray is absent.
        appInfo.adItems = adItems;

        return appInfo;
    }
}
