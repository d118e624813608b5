/*
 * A job state that is never active and holds a NodeList of handlers; in debug mode its toString
 * renders that list labelled "New".
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.battery

import kotlinx.coroutines.DEBUG
import kotlinx.coroutines.NodeList

class InactiveJob(override val list: NodeList) : CoroutineJobHandle {
	override val isActive: Boolean get() = false
	override fun toString(): String = if (DEBUG) this.list.getString("New") else super.toString()
}
