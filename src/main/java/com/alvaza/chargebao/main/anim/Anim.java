package com.alvaza.chargebao.main.anim;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Anim {

    // Calls the callback method that matches the given type (1 to 4)
    public static void dispatchType(int type, @NonNull AnimCallback callback) {
        // Types outside 1 to 4 call no callback at all.
        switch (type) {
            case 1:
                callback.onType1();
                break;
            case 2:
                callback.onType2();
                break;
            case 3:
                callback.onType3();
                break;
            case 4:
                callback.onType4();
            default:
                break;
        }

    }

    public interface AnimCallback {
        void onType1();

        void onType2();

        void onType3();

        void onType4();
    }


    /**
     * Source-only marker; the compiler discards it, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
