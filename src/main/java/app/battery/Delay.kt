/*
 * Contract for a scheduler that starts and stops, registers threads, schedules resumes after a
 * delay and wraps runnables.
 */
package app.battery

interface Delay {
	fun start()

	fun stop()

	fun registerThread(thread: Thread)

	fun scheduleResume(target: Any, delayTime: Long)

	fun shutdown()

	fun reset()

	fun wrap(block: Runnable): Runnable

	fun nextTime(): Long
}
