// Stand-in for the ad SDK's settings (com.bytedance.sdk.openadsdk): the builder keeps what the app
// sets; no ad network is reached.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    private String appId;
    private String appName;
    private boolean useTextureView;
    private int titleBarTheme;
    private boolean allowShowNotify;
    private boolean allowShowPageWhenScreenLock;
    private boolean debug;
    private int[] directDownloadNetworkType = new int[0];
    private boolean supportMultiProcess;
    private String[] needClearTaskReset = new String[0];

    private TTAdConfig() {
    }

    public static final class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean use) {
            config.useTextureView = use;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            config.titleBarTheme = theme;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            config.allowShowNotify = allow;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            config.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            config.needClearTaskReset = activities;
            return this;
        }

        public TTAdConfig build() {
            // Returns the one config that the builder keeps filling, so later builder calls still
            // change it. The SDK's builder makes a new TTAdConfig on each build.
            return config;
        }
    }
}
