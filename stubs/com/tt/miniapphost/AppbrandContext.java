// Stand-in for the mini-app host (com.tt.miniapphost), which is not rebuilt: it knows the
// activity that the host shows now, set by the host as that activity comes to the front.
package com.tt.miniapphost;

import app.battery.HostActivity;

public final class AppbrandContext {

    private static final AppbrandContext INSTANCE = new AppbrandContext();

    private HostActivity currentActivity;

    private AppbrandContext() {
    }

    public static AppbrandContext getInst() {
        return INSTANCE;
    }

    public HostActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(HostActivity activity) {
        currentActivity = activity;
    }
}
