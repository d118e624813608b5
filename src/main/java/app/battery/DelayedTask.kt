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

/** The shared queue that [DelayedTask]s start on: the tasks in time order. */
class DefaultTaskQueue : TaskQueue {
    private val tasks = java.util.PriorityQueue<DelayedTask>(compareBy { it.timeMillis })

    override val size: Int
        get() = tasks.size

    fun add(task: DelayedTask) = tasks.add(task)

    override fun clear() = tasks.clear()

    companion object {
        @JvmField
        val instance = DefaultTaskQueue()
    }
}
