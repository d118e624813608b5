/*
 * Closes a Closeable once a chosen lifecycle event arrives and then unregisters itself; lifecycle,
 * targetEvent and closeable must all be set before registering, or the first callback throws.
 */
package com.alvaza.chargebao.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.Closeable

class RxLifeScopeObserver : LifecycleEventObserver {
    lateinit var lifecycle: Lifecycle
    lateinit var targetEvent: Lifecycle.Event
    lateinit var closeable: Closeable

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (targetEvent == event) {
            closeable.close()
            // 移除自身
            lifecycle.removeObserver(this)
        }
    }
}
