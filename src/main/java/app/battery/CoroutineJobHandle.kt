@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.battery

import kotlinx.coroutines.NodeList

interface CoroutineJobHandle {
    val parentHandle: NodeList?

    val isActive: Boolean
}
