/*
 * Exercises app.battery helpers built over kotlinx.coroutines and kotlin.coroutines internals:
 * launching, switching context, creating scopes, loading the main dispatcher, an inactive job,
 * cancellation handlers and a suspend lambda base class. The file-level suppressions let the tests
 * reach internal types such as NodeList and DEBUG, and the opt-in covers InternalCoroutinesApi.
 * The first class runs on the plain JVM, where no Android main looper exists. The second runs
 * under Robolectric, where one does.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package app.battery

import app.battery.invokeOnCancellation as registerCancelHandler
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DEBUG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.NodeList
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The coroutine helpers over kotlinx.coroutines. */
class CoroutineHelpersTest {
    @Test
    fun launchRunsAtOnceOrWhenALazyJobIsJoined() = runBlocking {
        val ran = mutableListOf<String>()
        // coroutineScope returns only after all its children have finished, so the default-start
        // job is already complete when it is checked.
        val job = coroutineScope { launchCoroutine { ran += "default" } }
        assertTrue(job.isCompleted)
        // Started LAZY in runBlocking's scope, the job does not run on yield; only join starts it,
        // which is why "lazy" appears after "default".
        val lazy = launchCoroutine(start = CoroutineStart.LAZY) { ran += "lazy" }
        yield()
        assertEquals(listOf("default"), ran)
        lazy.join()
        assertEquals(listOf("default", "lazy"), ran)
    }

    @Test
    fun runWithContextRunsInPlaceOnTheSameDispatcherOrElsewhere() = runBlocking {
        val thread = Thread.currentThread()
        // An empty context changes nothing, so the block runs in place and its value comes
        // straight back.
        assertEquals(1, runWithContext(EmptyCoroutineContext) { 1 })
        // Adding only a name leaves the dispatcher as it is, so the block stays on runBlocking's
        // thread while it sees the new name.
        assertEquals("x" to thread, runWithContext(CoroutineName("x")) {
            coroutineContext[CoroutineName]!!.name to Thread.currentThread()
        })
        // Dispatchers.Default runs blocks on its worker pool, never on the thread that runBlocking
        // holds.
        assertNotEquals(thread, runWithContext(Dispatchers.Default) { Thread.currentThread() })
        try {
            // A context carrying an already cancelled Job must throw CancellationException before
            // the block runs. A fail inside the block would throw AssertionError, which this catch
            // does not swallow.
            runWithContext(Job().apply { cancel() }) { fail("ran in a cancelled job") }
            fail("no exception")
        } catch (expected: CancellationException) {
        }
    }

    @Test
    fun scopeGetsAJobOnlyWhenItHasNone() {
        // With no Job in the context the factory must add one; when a Job is present, it must keep
        // that very instance.
        assertNotNull(CoroutineScopeFactory.createScope(EmptyCoroutineContext).coroutineContext[Job])
        val job = Job()
        assertSame(job, CoroutineScopeFactory.createScope(job + CoroutineName("n")).coroutineContext[Job])
    }

    @Test
    fun missingMainLooperGivesThePlaceholderThatFailsOnUse() {
        // With no Android main looper here, the loader is expected to return a placeholder
        // dispatcher whose first use throws IllegalStateException.
        val dispatcher = MainDispatcherLoader.loadMainDispatcher()
        try {
            dispatcher.isDispatchNeeded(EmptyCoroutineContext)
            fail("placeholder dispatched")
        } catch (expected: IllegalStateException) {
        }
    }

    @Test
    fun inactiveJobIsNewAndNeverActive() {
        // Built over an empty handler list, the job must report isActive false. Only under
        // coroutine debug mode does its string form show the New state and the empty list.
        val job = InactiveJob(NodeList())
        assertFalse(job.isActive)
        if (DEBUG) assertEquals("List{New}[]", job.toString())
    }

    @Test
    fun cancellationReachesTheRegisteredHandlers() {
        val causes = mutableListOf<Throwable?>()
        // Wraps a plain continuation whose result is ignored into a cancellable one that handlers
        // can be attached to.
        val continuation = Continuation<Int>(EmptyCoroutineContext) {}.getOrCreateCancellableContinuation()
        // The alias makes this call go to the app.battery extension; a member of the same name on
        // the receiver would otherwise win over it.
        continuation.registerCancelHandler(object : ErrorHandler() {
            override fun onError(e: Throwable?) {
                causes += e
            }
        })
        val cause = CancellationException("stop")
        continuation.cancel(cause)
        // Cancelling must call onError exactly once, with the very cause passed to cancel.
        assertEquals(listOf<Throwable?>(cause), causes)
    }

    @Test
    fun suspendLambdaBaseResumesItsCompletionWithItsResult() {
        var result: Result<Any?>? = null
        val completion = Continuation<Any?>(EmptyCoroutineContext) { result = it }
        // Resumed with Unit, Answer runs invokeSuspend and must pass its result, 42, on to
        // completion as a success.
        val lambda = Answer(completion)
        lambda.resumeWith(Result.success(Unit))
        assertEquals(Result.success<Any?>(42), result)
        // With no completion the string form names the function type, and LambdaBase2 gets arity 1
        // to match Function1.
        assertTrue(Answer(null).toString().startsWith("Function1<"))
    }

    /**
     * invoke builds a fresh Answer over the given continuation and runs its body at once.
     */
    private class Answer(completion: Continuation<Any?>?) : LambdaBase2(1, completion),
        Function1<Continuation<Any?>, Any?> {
        override fun invokeSuspend(result: Result<Any?>): Any? = 42
        override fun invoke(p1: Continuation<Any?>): Any? = Answer(p1).invokeSuspend(Result.success(Unit))
    }
}

/** On Android the main dispatcher factory is found. */
@RunWith(RobolectricTestRunner::class)
class MainDispatcherLoaderTest {
    @Test
    fun androidMainDispatcherIsLoaded() {
        // Robolectric provides an Android main looper, so the loader is expected to return the
        // Handler-based dispatcher of kotlinx-coroutines-android.
        assertEquals("kotlinx.coroutines.android.HandlerContext", MainDispatcherLoader.loadMainDispatcher().javaClass.name)
    }
}
