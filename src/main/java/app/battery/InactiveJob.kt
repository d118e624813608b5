package app.battery

class InactiveJob(override val parentHandle: JobNodeList) : CoroutineJobHandle {
	override val isActive: Boolean get() = false
	/**
	 * In debug mode it reports the state "New", since this job is never active.
	 */
	override fun toString(): String = if (CoroutineDebug.isEnabled()) this.parentHandle.describe("New") else super.toString()
}
