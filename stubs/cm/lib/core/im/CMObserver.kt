// Stand-in for the maker's observer base class (cm.lib.core.im.CMObserver): a listener registry.
package cm.lib.core.im

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

open class CMObserver<T> {
    private val listeners = ArrayList<T>()

    fun addListener(listener: T) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /** Adds a listener that is removed when the owner is destroyed. */
    fun addListener(owner: LifecycleOwner, listener: T) {
        addListener(listener)
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeListener(listener)
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }

    fun removeListener(listener: T) {
        listeners.remove(listener)
    }

    /** Calls the block for each listener, on a copy so a listener may remove itself. */
    fun notifyListeners(block: (T) -> Unit) {
        ArrayList(listeners).forEach(block)
    }
}
