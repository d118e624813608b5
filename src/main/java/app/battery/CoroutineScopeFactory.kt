/*
 * Builds a CoroutineScope from a context, adding a fresh Job only when the context has none, so
 * that the scope always carries a Job that can cancel its children.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.battery

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.ContextScope

object CoroutineScopeFactory {
	fun createScope(context: CoroutineContext): CoroutineScope {
		return ContextScope(
			if (context.get(Job.Key) == null) context + Job() else context
		)
	}
}
