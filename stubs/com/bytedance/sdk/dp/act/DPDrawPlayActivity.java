// Stand-in for the content SDK's full-screen video page (com.bytedance.sdk.dp), which is not
// rebuilt: y(...) opens it on the given feed items, and the page shows a plain line naming how
// many videos it plays and from which channel, and tells the video cards which item it plays.
package com.bytedance.sdk.dp.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;

import java.util.ArrayList;
import java.util.List;

import app.battery.FeedItem;
import app.battery.ItemBusEvent;
import app.battery.ServiceFactory;
import app.battery.VideoCardEventBus;

public class DPDrawPlayActivity extends Activity {

    public static final String EXTRA_CHANNEL = "channel";
    public static final String EXTRA_AD_CODE_ID = "ad_code_id";

    /** The items of the page being opened; the SDK hands them over in memory, not in the intent. */
    public static List<Object> items = new ArrayList<>();
    public static DPWidgetVideoCardParams.Listener listener;
    public static DPWidgetVideoCardParams.AdListener adListener;

    /** Opens the page on [feedItems]; a null list opens it empty. */
    public static void y(List<?> feedItems, String adCodeId, int channel,
                         DPWidgetVideoCardParams.Listener cardListener,
                         DPWidgetVideoCardParams.AdListener cardAdListener) {
        items = feedItems == null ? new ArrayList<>() : new ArrayList<Object>(feedItems);
        listener = cardListener;
        adListener = cardAdListener;
        Context context = ServiceFactory.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CHANNEL, channel);
        intent.putExtra(EXTRA_AD_CODE_ID, adCodeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("小视频 " + items.size() + " 个（频道 " + getIntent().getIntExtra(EXTRA_CHANNEL, 0) + "）");
        setContentView(text);
        if (!items.isEmpty() && items.get(0) instanceof FeedItem) {
            VideoCardEventBus.getInstance().post(new ItemBusEvent((FeedItem) items.get(0)));
        }
    }
}
