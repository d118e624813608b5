/*
 * An active flag plus kotlinx's internal NodeList; the suppressions allow referencing that
 * internal type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.battery

import kotlinx.coroutines.NodeList

interface CoroutineJobHandle {
    val list: NodeList?

    val isActive: Boolean
}
