// Stand-in for the mini-game SDK (com.bytedance.pangolin), which is not rebuilt: it keeps its
// settings and the signed-in user. Its native library is never present, so appbrandSoReady is
// false, and a download attempt reports its failure to the callback.
package com.bytedance.pangolin.empower;

import android.content.Context;

import com.bytedance.pangolin.empower.appbrand.user.UserInfo;
import com.bytedance.pangolin.so.InstallStatusCallback;

public final class EPManager {

    private static final int SO_PACKAGE = 0;

    private static EPConfig config;
    private static UserInfo userInfo;

    private EPManager() {
    }

    public static void init(Context context, EPConfig epConfig) {
        config = epConfig;
    }

    public static boolean appbrandSoReady() {
        return false;
    }

    public static void tryDownloadSo(InstallStatusCallback callback) {
        callback.onFailed(SO_PACKAGE, "the mini-game library is not available here");
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }
}
