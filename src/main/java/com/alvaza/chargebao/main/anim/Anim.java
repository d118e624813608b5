/*
 * Maps an integer optimization type to one of four callback methods, so callers can branch on the
 * type without writing their own switch.
 */
package com.alvaza.chargebao.main.anim;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Anim {

    // Calls the callback method that matches the given type (1 to 4)
    public static void dispatchType(int type, @NonNull AnimCallback callback) {
        switch (type) {
            case 1:
                callback.onCool();
                break;
            case 2:
                callback.onBattery();
                break;
            case 3:
                callback.onClean();
                break;
            case 4:
                callback.onBoost();
            // Any type outside 1 to 4 calls no callback at all.
            default:
                break;
        }

    }

    public interface AnimCallback {
        void onCool();

        void onBattery();

        void onClean();

        void onBoost();
    }


    /**
     * Source retention means the compiler drops this annotation, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
