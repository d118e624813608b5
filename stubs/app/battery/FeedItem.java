// Stand-in for the content SDK's (com.bytedance.sdk.dp) feed item, which is not rebuilt: one short
// video of a feed, as the video card shows it and hands it to the draw-play page.
package app.battery;

public class FeedItem {

    private final long groupId;
    private final String title;

    public FeedItem(long groupId, String title) {
        this.groupId = groupId;
        this.title = title;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }
}
