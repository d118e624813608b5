/*
 * A queue that exposes its task count and a way to empty it.
 */
package app.battery

interface TaskQueue {
	val size: Int

	fun clear()
}
