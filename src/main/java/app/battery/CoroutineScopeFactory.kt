package app.battery

import kotlin.coroutines.CoroutineContext

object CoroutineScopeFactory {
	/**
	 * A fresh job is added only when the context lacks one.
	 */
	fun createScope(context: CoroutineContext): CoroutineScopeHandle {
		return ContextCoroutineScope(
			if (context.get(CoroutineJob.Key) == null) context + JobFactory.create() else context
		)
	}
}
