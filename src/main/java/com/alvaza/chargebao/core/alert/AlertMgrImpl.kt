/*
 * Queues one pending block per integer key, each tied to a lifecycle owner, and runs them one at a
 * time from a timer callback. register stores the block and its owner in two maps under the same
 * key and restarts the timer. A lifecycle observer drops the entry when its owner is destroyed.
 * Each tick picks the highest key and runs that block only once its owner is resumed, removing
 * both map entries first. clear empties both maps and stops the timer.
 */
package com.alvaza.chargebao.core.alert

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.battery.AlertManager
import app.battery.LibFactory
import app.battery.Provider
import app.battery.TickTimer

class AlertMgrImpl: AlertManager {

    /**
     * Keyed the same as owners; entries are always added and removed in both maps together.
     */
    private val blocks = mutableMapOf<Int, Provider<Unit>>()
    private val owners = mutableMapOf<Int, LifecycleOwner>()
    /**
     * Replaced on every restartTimer call that finds queued blocks, after the old instance is
     * stopped.
     */
    private var timer: TickTimer = LibFactory.getInstance().createInstance(TickTimer::class.java)

    override fun register(lifecycleOwner: LifecycleOwner, key: Int, block: Provider<Unit>) {
        // Registering an existing key replaces both its block and owner, so the old owner's
        // observer fails the identity check below and leaves the new entry alone.
        blocks[key] = block
        owners[key] = lifecycleOwner
        val lifecycle = lifecycleOwner.lifecycle
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // A destroyed owner's block is discarded without running, unless another owner
                // has registered the key since, and the observer detaches itself.
                if (Lifecycle.Event.ON_DESTROY == event) {
                    if (owners[key] === lifecycleOwner) {
                        blocks.remove(key)
                        owners.remove(key)
                    }
                    lifecycle.removeObserver(this)
                }
            }
        }
        lifecycle.addObserver(observer)

        restartTimer()
    }

    override fun clear() {
        blocks.clear()
        timer.stop()
        owners.clear()
    }

    override fun restartTimer() {
        // With nothing queued, the current timer is neither stopped nor replaced.
        if (blocks.isEmpty()) return
        timer.stop()
        timer = LibFactory.getInstance().createInstance(TickTimer::class.java)
        // On every tick, the block with the highest key runs once its owner is resumed.
        timer.start(1000, 0) {
            // With keys 1 and 5 queued, 5 runs first and 1 waits for a later tick.
            val lastEntry = blocks.entries.maxByOrNull { it.key } ?: return@start
            val key = lastEntry.key
            val owner = owners[key]
            val block = blocks[key]
            // A missing owner counts as not resumed, so the entry stays queued.
            val resumed = owner?.lifecycle?.currentState == Lifecycle.State.RESUMED
            if (resumed) {
                owners.remove(key)
                blocks.remove(key)
                block?.invoke()
            }
        }
    }
}
