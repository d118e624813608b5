/*
 * A process-wide listener list; post calls each listener in registration order, on the posting
 * thread.
 */
package app.battery

import java.util.concurrent.CopyOnWriteArrayList

/** Hands the draw-play page's events to the video cards on screen. */
class VideoCardEventBus private constructor() {
    private val listeners = CopyOnWriteArrayList<VideoCardEventListener>()

    fun register(listener: VideoCardEventListener) {
        // Registering the same listener again is ignored, so it still gets one call per event.
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: VideoCardEventListener) = listeners.remove(listener)

    /**
     * Iterates a snapshot, so a listener that unregisters during a post still receives that event.
     */
    fun post(event: BusEvent) = listeners.forEach { it.onEvent(event) }

    companion object {
        private val instance = VideoCardEventBus()

        @JvmStatic
        fun getInstance(): VideoCardEventBus = instance
    }
}

fun interface VideoCardEventListener {
    fun onEvent(event: BusEvent)
}

open class BusEvent

/** The draw-play page now plays [feedItem]. */
class ItemBusEvent(val feedItem: FeedItem) : BusEvent()
