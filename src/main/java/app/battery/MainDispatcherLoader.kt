/*
 * Finds and builds the main coroutine dispatcher once, when the object initialises, from
 * MainDispatcherFactory services. Factories come from the coroutines fast loader unless that
 * system property is false, in which case they come from java.util.ServiceLoader. The factory with
 * the highest load priority creates the dispatcher. If there are no factories, or loading throws,
 * a placeholder from createMissingDispatcher is used instead, and it fails when used.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package app.battery

import kotlin.jvm.JvmField

import java.util.ServiceLoader
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.FastServiceLoader
import kotlinx.coroutines.internal.MainDispatcherFactory
import kotlinx.coroutines.internal.systemProp
import kotlinx.coroutines.internal.tryCreateDispatcher

object MainDispatcherLoader {

    /**
     * Defaults to true when the property is not set.
     */
    val FAST_SERVICE_LOADING: Boolean = systemProp("kotlinx.coroutines.fast.service.loader", true)

    @JvmField
    val MAIN_DISPATCHER: MainCoroutineDispatcher = loadMainDispatcher()

    fun loadMainDispatcher(): MainCoroutineDispatcher {
        return try {
			val factories: List<MainDispatcherFactory> = if (FAST_SERVICE_LOADING) {
                FastServiceLoader.loadMainDispatcherFactory()
            } else {
                ServiceLoader.load(MainDispatcherFactory::class.java, MainDispatcherFactory::class.java.classLoader).iterator().asSequence().toList()
            }
            // maxByOrNull returns null for an empty list, which selects the placeholder; the
            // chosen factory receives the full list.
            factories.maxByOrNull { it.loadPriority }?.let { it.tryCreateDispatcher(factories) }
				?: createMissingDispatcher()
        } catch (e: Throwable) {
            // Catches any Throwable, so a loading failure is carried by the placeholder instead of
            // breaking initialisation.
            createMissingDispatcher(e)
        }
    }
}

/**
 * The missing-dispatcher placeholder of the library, reached through its own failure path: a
 * factory that cannot create a dispatcher gives the placeholder that fails on use with [cause].
 */
private fun createMissingDispatcher(cause: Throwable? = null): MainCoroutineDispatcher =
    object : MainDispatcherFactory {
        override val loadPriority: Int = 0
        // Throwing here makes tryCreateDispatcher return the placeholder, which carries the given
        // cause or the default message.
        override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher =
            throw cause ?: IllegalStateException("No main dispatcher factory was found")
    }.tryCreateDispatcher(emptyList())
