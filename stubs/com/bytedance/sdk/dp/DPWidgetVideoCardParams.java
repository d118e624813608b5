// Stand-in for the content SDK (com.bytedance.sdk.dp), which is not rebuilt: the settings of a
// video card, as the card reads them, and the listeners it tells.
package com.bytedance.sdk.dp;

import android.app.Activity;

import java.util.Map;

public class DPWidgetVideoCardParams {

    public Activity mActivity;
    public boolean mIsHideTitle;
    public String mVideoCardInnerAdCodeId = "";
    public Listener mListener;
    public AdListener mAdListener;
    public DislikeListener mDislikeListener;

    /** Told when the card shows, when an item is tapped and when the footer is swiped in. */
    public interface Listener {
        void onDPClientShow(Map<String, Object> map);

        void onDPItemClick(Map<String, Object> map);

        void onDPLSwipeEnter();
    }

    /** Handed on to the draw-play page for the ads between its videos. */
    public interface AdListener {
    }

    /** Told the reason that the user picked in the dislike dialog. */
    public interface DislikeListener {
        void onSelected(String reason);
    }
}
