// Stand-in for the ad SDK's entry (com.bytedance.sdk.openadsdk): init keeps the settings and
// nothing else; the ads themselves come from the mediation stand-in behind AdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdConfig config;

    private TTAdSdk() {
    }

    /**
     * The context goes unused, while the SDK's own init sets itself up with it.
     */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }
}
