/*
 * Builds VideoCardView cards on a bare Activity and drives them by clicks, touch events and bus
 * posts. It checks what reaches the SDK params' listeners and what DPDrawPlayActivity is handed.
 * The card wraps its feeds between a header and a footer, so each feed's adapter position is one
 * past its index. DPDrawPlayActivity.items is a static list that the card fills before each
 * launch. events collects listener calls in order, so each check removes the oldest.
 */
package app.battery

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.sdk.dp.DPWidgetVideoCardParams
import com.bytedance.sdk.dp.act.DPDrawPlayActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The content SDK's video card. */
@RunWith(RobolectricTestRunner::class)
class VideoCardViewTest {

    @Test
    fun cardListsFeedsOpensDrawPlayFromClickedOrLastItemAndDislikes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<Any>()
        val params = DPWidgetVideoCardParams().apply {
            mActivity = activity
            mDislikeListener = DPWidgetVideoCardParams.DislikeListener { events += it }
            mListener = object : DPWidgetVideoCardParams.Listener {
                override fun onDPClientShow(map: MutableMap<String, Any>?) {}
                override fun onDPItemClick(map: MutableMap<String, Any>) { events += map }
                override fun onDPLSwipeEnter() { events += "swipe" }
            }
        }
        // Feeds a, b and c have ids 1, 2 and 3. The ids come back as group_id in click events.
        val a = FeedItem(1, "a"); val b = FeedItem(2, "b"); val c = FeedItem(3, "c")
        val card = VideoCardView.create(activity, params, mutableListOf<Any>(a, b, c), 0) as VideoCardView
        activity.setContentView(card)
        // Idling lets the card lay out, so views for its positions exist.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(HeaderItem::class, FeedItem::class, FeedItem::class, FeedItem::class, FooterItem::class),
            card.items.map { it!!::class })
        assertEquals(5, card.adapter.itemCount)
        assertEquals("精彩小视频", card.titleView.text.toString())
        val app = shadowOf(RuntimeEnvironment.getApplication())

        // Position 2 is b, after the header and a. The play page gets the list from the clicked
        // feed onward, b and c, and the click listener gets b's id.
        card.layoutManager.findViewByPosition(2)!!.performClick()
        assertEquals(DPDrawPlayActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertEquals(listOf(b, c), DPDrawPlayActivity.items)
        assertEquals(mapOf("group_id" to 2L), events.removeAt(0))

        // A slow drag to the end pulls the footer in, and letting go opens the last item.
        val rv = card.recyclerView
        val t = SystemClock.uptimeMillis()
        // Down at 300, moves to 260 and 0, then up at 0, each a second apart so the drag is slow
        // rather than a fling. The release opens only the last feed, c, on channel 16, and the
        // swipe listener is called.
        for ((i, x) in listOf(300f, 260f, 0f, 0f).withIndex()) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 3) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000L, action, x, 50f, 0))
        }
        assertEquals(listOf(c), DPDrawPlayActivity.items)
        assertEquals(16, app.nextStartedActivity.getIntExtra(DPDrawPlayActivity.EXTRA_CHANNEL, 0))
        assertEquals("swipe", events.removeAt(0))

        // The dislike view opens a dialog whose first content child is the chosen reason. Its text
        // goes to the dislike listener.
        card.dislikeView.performClick()
        (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)).performClick()
        assertEquals(listOf("不感兴趣"), events)
    }

    @Test
    fun aDetachedCardLeavesTheOthersOnTheBusAndACardWithoutFeedsOpensEmpty() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val b = FeedItem(2, "b")
        // kept has three feeds, while gone has only one.
        val kept = VideoCardView.create(activity, DPWidgetVideoCardParams(), mutableListOf<Any>(FeedItem(1, "a"), b, FeedItem(3, "c")), 0) as VideoCardView
        val gone = VideoCardView.create(activity, DPWidgetVideoCardParams(), mutableListOf<Any>(FeedItem(4, "d")), 0) as VideoCardView
        activity.setContentView(LinearLayout(activity).apply { addView(kept); addView(gone) })
        shadowOf(Looper.getMainLooper()).idle()
        (gone.parent as ViewGroup).removeView(gone)
        // gone has been removed from its parent, yet the post about b still reaches kept, which
        // scrolls to b's adapter position 2.
        VideoCardEventBus.getInstance().post(ItemBusEvent(b))
        assertEquals(2, kept.scrollPosition)
        // Its only feed removed, the card's title opens the play page with nothing to play.
        gone.itemRemoveListener.onRemove(null, 1)
        gone.titleLayout.performClick()
        assertEquals(emptyList<Any>(), DPDrawPlayActivity.items)
    }
}
