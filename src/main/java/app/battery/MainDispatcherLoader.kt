package app.battery

import kotlin.jvm.JvmField

import kotlinx.coroutines.internal.MainDispatcherFactory

object MainDispatcherLoader {

    /**
     * Defaults to true; the system property can switch to the iterator-based factory lookup.
     */
    val FAST_SERVICE_LOADING: Boolean = SystemProps.getBoolean("kotlinx.coroutines.fast.service.loader", true)

    @JvmField
    val MAIN_DISPATCHER: MainDispatcherHandle = loadMainDispatcher()

    fun loadMainDispatcher(): MainDispatcherHandle {
        return try {
			val factories: List<MainDispatcherFactory> = if (FAST_SERVICE_LOADING) {
                FastFactoryLoader.instance.loadFactories()
            } else {
                FactoryIterators.mainDispatcherFactories().asSequence().toList()
            }
            // The factory with the highest loadPriority wins, and the full list is passed too.
            // With no factories, a missing-dispatcher placeholder is used.
            factories.maxByOrNull { it.loadPriority }?.let { MainDispatcherSupport.tryCreate(it, factories) }
				?: MainDispatcherSupport.createMissing()
        } catch (e: Throwable) {
            // Any failure during loading is kept in the placeholder rather than thrown while the
            // object initializes.
            MainDispatcherSupport.createMissing(e)
        }
    }
}
