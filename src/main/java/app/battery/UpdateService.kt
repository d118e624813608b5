/*
 * checkUpdate sends the installed version code and the check type. It keeps the parsed reply as
 * the last answer and tells every listener. isForceUpdate reads that answer and reset clears it.
 */
package app.battery

import androidx.lifecycle.LifecycleOwner
import cm.lib.core.im.CMObserver
import com.alvaza.chargebao.bean.BaseBean
import com.google.gson.reflect.TypeToken

/** Asks the backend whether a newer version of the app is out. */
interface UpdateService {
    fun addListener(owner: LifecycleOwner, listener: UpdateListener)
    fun checkUpdate(checkType: Int)
    fun isForceUpdate(): Boolean
    /** Forgets the last answer. */
    fun reset()
}

interface UpdateListener {
    /** [checkState] is 1 when [info] holds an update, 0 when there is none or the check failed. */
    fun onUpdateResult(info: UpdateInfo?, checkState: Int)
}

/** An update offered by the backend; type 1 is optional, type 2 may be forced. */
class UpdateInfo(
    val update_type: Int?,
    val force_update: Int?,
    val version_code: Int?,
    val version_name: String?,
    val content: String?,
    val download_url: String?
) {
    /**
     * 0 when the backend left the type out.
     */
    fun type(): Int = update_type ?: 0
}

/**
 * The interface's addListener is met by the one inherited from CMObserver.
 */
class UpdateServiceImpl : CMObserver<UpdateListener>(), UpdateService {
    private var info: UpdateInfo? = null

    override fun checkUpdate(checkType: Int) {
        val context = ServiceFactory.getApplication()
        @Suppress("DEPRECATION")
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        BatteryReporter.request(
            "https://api.example/api/v7/chargebao/v1/update/com.alvaza.chargebao",
            mapOf("version_code" to versionCode, "check_type" to checkType)
        ) { response ->
            val bean = BeanLoader.parse(response, object : TypeToken<BaseBean<UpdateInfo>>() {})
            // Each reply replaces the last answer, so a failed check also drops an update found
            // earlier.
            info = if (BeanLoader.isInvalid(bean)) null else bean?.data
            notifyListeners { it.onUpdateResult(info, if (info != null) 1 else 0) }
        }
    }

    /**
     * False before any check, after reset, and whenever force_update is absent or anything but 1.
     */
    override fun isForceUpdate(): Boolean = info?.force_update == 1

    override fun reset() {
        info = null
    }
}
