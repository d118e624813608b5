/*
 * Callback pair that receives an ad's start information and its end information.
 */
package app.battery;

import org.jetbrains.annotations.NotNull;

public interface AdEventListener {

    void onStart(@NotNull AdStartInfo adStartInfo);
    void onFinish(@NotNull AdEndInfo adEndInfo);
}
