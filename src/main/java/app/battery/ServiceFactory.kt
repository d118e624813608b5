/*
 * Builds and caches the app's services by class. createInstance takes a factory lambda from the
 * binding table, or else the class's no-argument constructor, and keeps the result in a map shared
 * by every caller. init records the application and empties that map when a different one arrives.
 * Reading, filling and clearing the map all lock the one instance.
 */
package app.battery

import android.app.Application
import android.content.Context
import com.alvaza.chargebao.core.alert.AlertMgrImpl

/**
 * All these names are the same class, so each of them reaches the single instance and its cache.
 */
typealias MyFactory = ServiceFactory
typealias CMLibFactory = ServiceFactory
typealias CMLogicFactory = ServiceFactory
typealias CMMediationFactory = ServiceFactory
typealias MediationFactory = ServiceFactory
typealias LibFactory = ServiceFactory
typealias LogicFactory = ServiceFactory
typealias SceneFactory = ServiceFactory
typealias WallpaperFactory = ServiceFactory
typealias ManagerHub = ServiceFactory
typealias AppFactory = ServiceFactory

/**
 * The one service factory of the app, reached under several names. Each service is created once
 * and shared, so a listener added in one screen hears the results that another screen asks for;
 * timers are new each time.
 */
class ServiceFactory private constructor() {

    /**
     * Keyed by the requested type, often an interface; the value is whatever its binding built.
     */
    private val instances = HashMap<Class<*>, Any>()

    /**
     * Maps a requested type to the concrete class built for it; a type missing here is built by
     * reflection.
     */
    private val bindings = mapOf<Class<*>, () -> Any>(
        BatteryManager::class.java to { ChargeManager() },
        WithdrawManager::class.java to { WithdrawPresenter() },
        BindRepository::class.java to { WithdrawPresenter2() },
        BindContract::class.java to { LoginBindObserver() },
        LoginContract::class.java to { LoginService() },
        AlertManager::class.java to { AlertMgrImpl() },
        ReportInfo::class.java to { ReportInfoImpl() },
        ICloudConfig::class.java to { CloudConfig() },
        AdManager::class.java to { MediationAdManager() },
        AuthApi::class.java to { AlipayAuthStandIn() },
        WeChatApi::class.java to { WeChatAuthStandIn() },
        DialogLauncher::class.java to { IdiomDialogLauncher() },
        DailyCoinManager::class.java to { DailyCoinManagerImpl() },
        DailyWithdrawManager::class.java to { DailyWithdrawManagerImpl() },
        SignInService::class.java to { SignInServiceImpl() },
        UpdateService::class.java to { UpdateServiceImpl() },
    )

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> createInstance(clazz: Class<T>): T {
        // Checked before the cache, so a CountdownTimer is never stored and every call gets a
        // fresh one.
        if (clazz == CountdownTimer::class.java) return CountdownTimer() as T
        // If construction throws, nothing is stored and the next call tries again. Without a
        // binding the class needs a reachable no-argument constructor, so an unbound interface
        // throws here.
        return instances.getOrPut(clazz) {
            val binding = bindings[clazz]
            binding?.invoke() ?: clazz.getDeclaredConstructor().newInstance()!!
        } as T
    }

    companion object {
        private val instance = ServiceFactory()
        /**
         * Null until init runs; before then getApplication and getContext throw.
         */
        private var application: Application? = null

        @JvmStatic
        fun getInstance(): ServiceFactory = instance

        @JvmStatic
        fun init(context: Context) {
            // Takes an Application, or any context whose application context is one; otherwise the
            // cast throws.
            val app = context as? Application ?: context.applicationContext as Application
            // A new application is a new process: its services start afresh.
            if (app !== application) {
                application = app
                synchronized(instance) { instance.instances.clear() }
            }
        }

        @JvmStatic
        fun getApplication(): Application = application!!

        @JvmStatic
        fun getContext(): Context = getApplication()
    }
}
