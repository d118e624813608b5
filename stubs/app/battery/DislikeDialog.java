// Stand-in for the content SDK's (com.bytedance.sdk.dp) dislike dialog, which is not rebuilt: one
// "not interested" choice that closes the dialog and tells the callback.
package app.battery;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;

public class DislikeDialog extends Dialog {

    public interface DislikeCallback {
        void onDislike();
    }

    public DislikeDialog(Activity activity, final DislikeCallback callback) {
        super(activity);
        TextView choice = new TextView(activity);
        choice.setGravity(Gravity.CENTER);
        choice.setMinHeight(StringUtils.dp(48));
        choice.setMinWidth(StringUtils.dp(160));
        choice.setText(R.string.ttdp_dislike_index_dislike_text);
        choice.setOnClickListener(v -> {
            dismiss();
            callback.onDislike();
        });
        setContentView(choice);
    }
}
