/*
 * Sets up the admin app process. MultiDex is installed first, then onCreate builds the database
 * and a core Dagger component, wraps it in the admin component and publishes it through the
 * companion. Each activity's destruction closes the FilterModel mapper. Setup failures are logged
 * rather than thrown, so the lateinit properties may stay unset and later reads of them throw
 * UninitializedPropertyAccessException.
 */
package ru.sylarix.ilock.admin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import ru.sylarix.ilock.admin.module.DaggerILockAdminComponent
import ru.sylarix.ilock.admin.module.ILockAdminComponent
import ru.sylarix.ilock.admin.sql.FilterModel
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase
import ru.sylarix.ilock.module.CoreComponent
import ru.sylarix.ilock.module.CoreModule
import ru.sylarix.ilock.module.DaggerCoreComponent
import ru.sylarix.ilock.util.log.LogcatFileLogger
import ru.sylarix.ilock.util.log.SimpleLogger

class ILockAdminApplication : MultiDexApplication() {
    companion object {
        /**
         * Set only from onCreate; reading userComponent or component() before that, or after a
         * failed setup, throws.
         */
        private lateinit var iLockAdminComponent: ILockAdminComponent
        val userComponent: ILockAdminComponent get() = iLockAdminComponent
        /**
         * JvmName is needed because the userComponent property already takes the JVM getter name
         * getUserComponent, so this function would clash with it.
         */
        @JvmName("component") fun getUserComponent(): ILockAdminComponent = iLockAdminComponent

        private fun setUserComponent(component: ILockAdminComponent) {
            iLockAdminComponent = component
        }

        const val FILE_PROVIDER_AUTHORITY: String = "ru.sylarix.ilock.admin.provider"

        const val PRIVACY_POLICY_VERSION: Int = 1

        const val LOG_TAG: String = "ILockBLE:"

    }

    lateinit var database: ILockAdminDatabase
    lateinit var injector: CoreInjector

    fun iLockUsrComponent(): ILockAdminComponent = iLockAdminComponent
    /**
     * Inside this class the name resolves to this instance property, not the companion's private
     * one, which is why onCreate copies the value across with setUserComponent.
     */
    lateinit var iLockAdminComponent: ILockAdminComponent

    lateinit var fileLogger: LogcatFileLogger

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install runs here so classes in secondary dex files can load before onCreate.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Register the callback for Activities
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            // Fires for every activity, not only the main one, so the mapper may be closed while
            // other activities are still alive.
            override fun onActivityDestroyed(activity: Activity) {
                onTerminateMainActivity()
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
        })

        try {
            database = ILockAdminDatabase(applicationContext)
            // The injector's core component is lazy, so it is first built when the admin component
            // builder reads it just below.
            injector = CoreInjector(applicationContext, database)
            iLockAdminComponent = DaggerILockAdminComponent.builder()
                .coreComponent(injector.coreComponent)
                .build()

            setUserComponent(iLockAdminComponent)
        } catch (e: Throwable) {
            logError("ILock user app creation error", e)
        }
    }

    private fun logError(error: String, tr: Throwable): Int = Log.e(LOG_TAG, error, tr)

    fun onTerminateMainActivity() {
        try {
            // Covers the case where onCreate failed before database was assigned.
            if (::database.isInitialized) {
                database.getMapper(FilterModel::class.java).close()
            }
        } catch (e: Throwable) {
            logError("ILock user app termination error", e)
        }
    }

    class CoreInjector(
        val context: Context,
        val db: ILockAdminDatabase
    ) : CoreModule.Injector {

        @get:JvmName("coreComponent")
        val coreComponent: CoreComponent by lazy {
            DaggerCoreComponent
                .builder()
                .coreModule(
                    CoreModule(
                        context,
                        this
                    )
                )
                .build()
        }

        override fun getCoreComponent(): CoreComponent = coreComponent

        override fun logger(): SimpleLogger {
            // A new logger tagged ILOCK is created on each call.
            return SimpleLogger().apply {
                tag = "ILOCK"
            }
        }

        override fun bleLogTag(): String = LOG_TAG

        override fun logBleNotificationsToErrStream(): Boolean = true

    }
}
