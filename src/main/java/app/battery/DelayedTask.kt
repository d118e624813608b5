package app.battery

import kotlin.jvm.JvmField

/**
 * A runnable carrying a timestamp and a [TaskQueue].
 */
abstract class DelayedTask(
    @JvmField var timeMillis: Long,
    @JvmField var queue: TaskQueue
) : Runnable {
    /**
     * The no-arg form starts at time zero on the shared default queue.
     */
    constructor() : this(0L, DefaultTaskQueue.instance)
}
