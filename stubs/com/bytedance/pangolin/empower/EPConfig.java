// Stand-in for the mini-game SDK (com.bytedance.pangolin): the settings it is started with.
package com.bytedance.pangolin.empower;

public final class EPConfig {

    String appId;
    String excitingVideoId;
    String channel;
    String gameScheme;
    String hostAppName;
    int versionCode;
    GameCallback gameCallback;

    private EPConfig() {
    }

    public static final class Builder {
        private final EPConfig config = new EPConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder excitingVideoId(String id) {
            config.excitingVideoId = id;
            return this;
        }

        public Builder channel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder gameScheme(String scheme) {
            config.gameScheme = scheme;
            return this;
        }

        public Builder hostAppName(String name) {
            config.hostAppName = name;
            return this;
        }

        public Builder versionCode(int versionCode) {
            config.versionCode = versionCode;
            return this;
        }

        public Builder gameCallback(GameCallback callback) {
            config.gameCallback = callback;
            return this;
        }

        public EPConfig build() {
            return config;
        }
    }
}
