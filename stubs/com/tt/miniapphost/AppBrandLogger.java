// Stand-in for the mini-app host's logger (com.tt.miniapphost): writes to the Android log.
package com.tt.miniapphost;

import android.util.Log;

public final class AppBrandLogger {

    private AppBrandLogger() {
    }

    public static void d(String tag, Object... messages) {
        StringBuilder line = new StringBuilder();
        for (Object message : messages) {
            line.append(message).append(' ');
        }
        Log.d(tag, line.toString().trim());
    }
}
