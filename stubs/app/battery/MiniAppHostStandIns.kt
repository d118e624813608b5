// Stand-ins for the mini-app host's types that the app's mini-app helpers name (the host is not
// rebuilt): its activity, the context it hands a mini app's services, its ad event infos, and the
// call data and callback of its calls between processes.
package app.battery

import android.app.Activity

/** An activity of the mini-app host. */
open class HostActivity : Activity()

/** The context of a running mini app, handed in by the host. */
interface MiniAppContext

/** What the host tells when an ad starts. */
class AdStartInfo

/** What the host tells when an ad ends. */
class AdEndInfo

/** Receives the result of a call from another process; [finished] tells that no more follow. */
fun interface IpcCallback {
    fun onResult(result: ProcessCallData?, finished: Boolean)
}

/** The named values that a call between processes hands back. */
class ProcessCallData private constructor(private val values: Map<String, Any?>) {

    fun getString(key: String): String? = values[key]?.toString()

    class Builder private constructor() {
        private val values = HashMap<String, Any?>()

        fun put(key: String, value: Any?): Builder = apply { values[key] = value }

        fun build(): ProcessCallData = ProcessCallData(HashMap(values))

        companion object {
            @JvmStatic
            fun create(): Builder = Builder()
        }
    }
}
