/*
 * Horizontal card view that shows a list of feed items plus header and footer entries. create and
 * bind store the list, params and style, then setup inflates the layout, wires the recycler view
 * and listeners, and wraps the list with edge items. Taps on an item or the title, or a footer
 * swipe past half of 65dp, open the draw-play screen from a chosen feed item. While the view is
 * attached, bus events reposition the card; scrollPosition and swipeProgress carry state between
 * these paths.
 */
package app.battery;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.view.rv.DPHorizontalRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片视图
 */

@SuppressWarnings("rawtypes")
public class VideoCardView extends FrameLayout {

    public TextView titleView;
    public ImageView dislikeView;
    public RelativeLayout titleLayout;
    public DPWidgetVideoCardParams cardParams;

    /**
     * The caller's list, changed in place: after setup, index 0 is a HeaderItem and the last index
     * is a FooterItem, and removals shrink it.
     */
    public List items;
    public LinearLayoutManager layoutManager;
    public VideoCardAdapter adapter;
    public DPHorizontalRecyclerView recyclerView;
    /**
     * Fraction of the 65dp footer reveal last seen during a fling. A value of 0.5 or more at the
     * next touch scroll opens draw play.
     */
    public float swipeProgress;
    /**
     * Index into items, header included, so feed positions start at 1.
     */
    public int scrollPosition;
    public int cardStyle;

    public VideoCardView(@NonNull Context context) {
        super(context);
    }

    /**
     * bind runs setup before the view is returned, so the view comes back fully wired.
     */
    public static View create(Context context, DPWidgetVideoCardParams params, List<Object> feedList, int cardStyle) {
        VideoCardView videoCardView = new VideoCardView(context);
        videoCardView.bind(feedList, params, cardStyle);

        return videoCardView;
    }

    /**
     * Returns null when items holds no FeedItem. Only FeedItem entries count, so header and footer
     * are skipped. With last null, the result holds just the final FeedItem; otherwise it runs
     * from last to the end. Example: feeds A,B,C with last=B gives [B,C], and with null gives [C].
     */
    public final List<FeedItem> getItemsAfter(FeedItem last) {
        List<FeedItem> result = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return null;
        }
        for (Object o : items) {
            if (o instanceof FeedItem) {
                result.add((FeedItem) o);
            }
        }
        if (result.isEmpty()) {
            return null;
        }
        if (last == null) {
            return result.subList(result.size() - 1, result.size());
        } else {
            return result.subList(result.indexOf(last), result.size());
        }
    }

    public final void setup() {
        // initViews must run first, because addEdgeItems uses the adapter it creates. Calling
        // setup again would inflate a second layout and add another header and footer.
        initViews();
        addEdgeItems();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TraceLogger.log("onAttachedToWindow");
        // Paired with unregister on detach, so bus events are handled only while the view is
        // attached.
        VideoCardEventBus.getInstance().register(eventListener);
        if (cardParams != null && cardParams.mListener != null) {

            // The show callback fires on every attach, including re-attaches.
            cardParams.mListener.onDPClientShow(null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TraceLogger.log("onDetachedFromWindow");
        VideoCardEventBus.getInstance().unregister(eventListener);
    }

    /**
     * Animates the item at position from its current on-screen x to offset to over 200ms, setting
     * the offset on each frame. Example: an item at x=300 with to=40 is moved through offsets 300
     * down to 40. It does nothing if that item is not laid out.
     */
    public final void animateScrollTo(final int position, final int to) {
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            return;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        ValueAnimator animator = ValueAnimator.ofInt(location[0], to);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                layoutManager.scrollToPositionWithOffset(position, value);
            }
        });
        animator.start();
    }

    /**
     * After the delay, pushes progress to the tracker and pins the last adapter position (the
     * footer). The offset is the screen width minus 20dp, so only a 20dp strip of the footer
     * shows. Example: a 1080px screen at density 3 gives an offset of 1020.
     */
    public final void scrollToEndDelayed(final long delay, final float progress) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoCardTracker tracker = VideoCardTracker.getInstance();
                tracker.setProgress(progress);
                tracker.update();
                layoutManager.scrollToPositionWithOffset(layoutManager.getItemCount() - 1,
                        ScreenUtils.getScreenWidth(ServiceFactory.getContext()) - StringUtils.dp(20));
            }
        }, delay);
    }

    public final void openDrawPlay(List<FeedItem> items, int channel) {
        if (cardParams == null) {
            // Without card params, draw play gets an empty ad code id and no listeners.
            DPDrawPlayActivity.y(items, "", channel, null, null);
        } else {
            DPDrawPlayActivity.y(items, cardParams.mVideoCardInnerAdCodeId, channel,
                    cardParams.mListener, cardParams.mAdListener);
        }
    }

    public final void bind(List feedList, DPWidgetVideoCardParams params, int cardStyle) {
        // These fields must be set before setup, because initViews reads cardParams and cardStyle
        // when it builds the adapter.
        this.items = feedList;
        this.cardParams = params;
        this.cardStyle = cardStyle;
        setup();
    }

    public VideoCardEventListener eventListener = new VideoCardEventListener() {
        @Override
        public void onEvent(BusEvent event) {
            if (event instanceof ItemBusEvent) {
                FeedItem feedItem = ((ItemBusEvent) event).getFeedItem();
                // If the item is not in this card, scrollPosition keeps its old value.
                if (items.indexOf(feedItem) != -1) {
                    scrollPosition = items.indexOf(feedItem);
                }

                if (layoutManager != null) {
                    // The last two indices are the final feed item and the footer. Example: with 7
                    // entries, a feed item at index 5 gives scrollPosition 6, and the card snaps
                    // to the end after 1s. Lower indices are aligned at the item offset instead.
                    if (scrollPosition >= items.size() - 2) {
                        scrollPosition = items.size() - 1;
                        scrollToEndDelayed(1000, 0);
                    } else {
                        int dist = (int) getResources().getDimension(R.dimen.ttdp_video_card_item_offset);
                        layoutManager.scrollToPositionWithOffset(scrollPosition, dist);
                    }
                }
            }
        }
    };

    public VideoCardAdapter.ItemRemoveListener itemRemoveListener = new VideoCardAdapter.ItemRemoveListener() {
        @Override
        public void onRemove(View view, int position) {
            // Acts only when view is null. It removes the same position from both the adapter and
            // items, so the two stay index-aligned.
            if (view == null && adapter != null && items != null && !items.isEmpty()) {
                adapter.removeItem(position);
                items.remove(position);
            }
        }
    };

    public final void initViews() {
        inflate(ServiceFactory.getContext(), R.layout.ttdp_video_card_view, this);
        recyclerView = findViewById(R.id.ttdp_video_card_rv);
        titleView = findViewById(R.id.ttdp_video_card_title_tv);
        dislikeView = findViewById(R.id.ttdp_video_card_dislike);
        titleLayout = findViewById(R.id.ttdp_video_card_title_layout);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // The adapter captures cardParams and cardStyle here, so they must already be set by bind.
        adapter = new VideoCardAdapter(getContext(), cardParams, itemRemoveListener, recyclerView, cardStyle);

        if (cardParams != null && cardParams.mIsHideTitle) {
            titleLayout.setVisibility(GONE);
        }

        Drawable right = getResources().getDrawable(R.drawable.ttdp_more_left);
        // setCompoundDrawables draws with the drawable's own bounds, so the 16dp size must be set
        // first.
        right.setBounds(0, 0, StringUtils.dp(16), StringUtils.dp(16));
        titleView.setCompoundDrawables(null, null, right, null);

        // The divider is transparent, so it only adds spacing between items.
        DividerDecoration dividerDecoration = new DividerDecoration(0);
        dividerDecoration.setDividerColor(getResources().getColor(R.color.ttdp_transparent_color));
        dividerDecoration.setDividerWidth((int) getResources().getDimension(R.dimen.ttdp_video_card_item_divider_width));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onFooterScroll(int dx, boolean touchScrolling) {
                super.onFooterScroll(dx, touchScrolling);
                // val is how much of the footer has been revealed, and 65dp of reveal counts as
                // full progress. Example: at density 3, a 1080px screen and dx 900 give val 120
                // and progress about 0.62.
                float val = ScreenUtils.getScreenWidth(getContext()) - dx - StringUtils.dp(20);
                float progress;
                // A touch scroll below the halfway point snaps back to the end. Only non-touch
                // scrolling records progress and updates the tracker.
                if (touchScrolling) {
                    if (swipeProgress < 0.5f) {
                        scrollToEndDelayed(0, 0);
                    }
                    progress = 0;
                } else {
                    progress = val / StringUtils.dp(65);
                    swipeProgress = progress;
                    VideoCardTracker tracker = VideoCardTracker.getInstance();
                    tracker.setProgress(progress);
                    tracker.update();
                }
                // Because progress is 0 in any touch scroll, the delayed snap-back here always
                // reports progress 0.
                if (swipeProgress >= 0.5f && touchScrolling) {
                    openDrawPlay(getItemsAfter(null), 16);
                    swipeProgress = 0;
                    if (cardParams != null && cardParams.mListener != null) {
                        cardParams.mListener.onDPLSwipeEnter();
                    }
                    scrollToEndDelayed(1000, progress);
                }
            }

            @Override
            public void onPageSelected(boolean slideLeft, int position) {
                super.onPageSelected(slideLeft, position);
                // last is the adapter count, so last - 1 is the footer index.
                int last = layoutManager.getItemCount();
                if (slideLeft) {
                    // When sliding left, if the item two ahead is the footer, the card pins to the
                    // end instead of animating. Example: with 7 entries, position 4 pins the end.
                    if (position + 2 == last - 1) {
                        layoutManager.scrollToPositionWithOffset(last - 1,
                                ScreenUtils.getScreenWidth(ServiceFactory.getContext()) - StringUtils.dp(20));
                    } else {
                        int dist = (int) getResources().getDimension(R.dimen.ttdp_video_card_item_offset);
                        animateScrollTo(position, dist);
                    }
                } else {
                    // When sliding right, the target is position + 1. If that is the footer or the
                    // last feed item, the card pins to the end.
                    if (position + 1 == last - 1 || position + 1 == last - 2) {
                        layoutManager.scrollToPositionWithOffset(last - 1,
                                ScreenUtils.getScreenWidth(ServiceFactory.getContext()) - StringUtils.dp(20));
                    } else {
                        int dist = (int) getResources().getDimension(R.dimen.ttdp_video_card_item_offset);
                        animateScrollTo(position + 1, dist);
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new ItemClickDelegate.ItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, Object itemData, ItemViewHolder itemViewHolder, int pos) {
                return false;
            }

            @Override
            public void onItemClick(View view, Object itemData, ItemViewHolder itemViewHolder, int pos) {
                if (itemViewHolder == null) {
                    return;
                }
                if (itemData instanceof FeedItem) {
                    FeedItem feedItem = (FeedItem) itemData;
                    // pos counts the header, so pos - 1 is the feed index, capped at 15. Example:
                    // pos 3 gives channel 2, and pos 20 gives 15. Entries from the title and the
                    // swipe use 16.
                    openDrawPlay(getItemsAfter(feedItem), Math.min(pos - 1, 15));

                    // Stored as an items index so a later bus event positions from the same item.
                    scrollPosition = items.indexOf(feedItem);
                    if (cardParams != null && cardParams.mListener != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", feedItem.getGroupId());
                        cardParams.mListener.onDPItemClick(map);
                    }
                }
            }
        });

        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // The title opens draw play from the final feed item only.
                openDrawPlay(getItemsAfter(null), 16);
            }
        });

        dislikeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // The dislike dialog appears only when an activity and a dislike listener are both
                // supplied. Confirming reports the localized dislike text.
                if (cardParams != null && cardParams.mActivity != null && cardParams.mDislikeListener != null) {
                    DislikeManager.getInstance().show(cardParams.mActivity, v, new DislikeDialog.DislikeCallback() {
                        @Override
                        public void onDislike() {
                            cardParams.mDislikeListener.onSelected(getResources().getString(R.string.ttdp_dislike_index_dislike_text));
                        }
                    });
                }
            }
        });
    }

    public final void addEdgeItems() {
        // A null or empty list adds no edge items and leaves the adapter untouched.
        if (items == null || items.isEmpty()) {
            return;
        }
        // The adapter is cleared before the header and footer are inserted into the caller's list
        // and the list is handed back to it.
        adapter.clear();
        items.add(0, new HeaderItem());
        items.add(new FooterItem());
        adapter.setData(items);
    }
}
