// Stand-in for MMKV (com.tencent.mmkv), whose native library does not load under Robolectric: each
// MMKV id is a SharedPreferences file of the app, with the string members that the app calls.
// Like MMKV, it must be initialised with a context before the first store is opened.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Returns the folder that the stores live in. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // This is the preferences folder, while MMKV keeps its stores under files/mmkv by default.
        return appContext.getFilesDir().getParent() + "/shared_prefs";
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        // The mode argument is ignored, while MMKV uses it to choose multi-process access.
        return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public MMKV putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
