// Stand-in for the analytics SDK (com.bytedance.applog): init keeps the settings, and each event
// is written to the Android log under the tag "AppLog" instead of being sent.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import app.battery.AppLogConfig;

public final class AppLog {

    private static AppLogConfig config;

    private AppLog() {
    }

    public static void init(Context context, AppLogConfig appLogConfig) {
        config = appLogConfig;
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", event + " " + params);
    }
}
