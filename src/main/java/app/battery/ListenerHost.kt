/*
 * Two contracts: ManagerService has no members, and ListenerHost adds one listener.
 */
package app.battery

/** A service that the factory hands out as one shared instance. */
interface ManagerService

/** A service whose results go to the listeners added to it. */
interface ListenerHost<T> {
    fun addListener(listener: T)
}
