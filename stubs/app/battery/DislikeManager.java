// Stand-in for the content SDK's (com.bytedance.sdk.dp) dislike manager, which is not rebuilt: it
// shows the dislike dialog for a card on its host activity.
package app.battery;

import android.app.Activity;
import android.view.View;

public class DislikeManager {

    private static final DislikeManager INSTANCE = new DislikeManager();

    public static DislikeManager getInstance() {
        return INSTANCE;
    }

    /** Shows the dialog; the anchor only places it in the SDK, here it is centred. */
    public void show(Activity activity, View anchor, DislikeDialog.DislikeCallback callback) {
        new DislikeDialog(activity, callback).show();
    }
}
