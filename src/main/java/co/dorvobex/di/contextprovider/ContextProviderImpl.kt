/*
 * Fills both context fields once from any context, then tracks the activity being shown through
 * lifecycle callbacks and publishes it as a state flow. Call tryInit before reading the lateinit
 * fields.
 */
package co.dorvobex.di.contextprovider

import android.app.Activity
import android.app.Application
import android.content.Context
import co.dorvobex.log.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

public class ContextProviderImpl : ContextProvider, ContextProviderInitializer {
    override lateinit var appContext: Context
    override lateinit var application: Application

    private val _currentActivity = MutableStateFlow<Activity?>(null)

    override val currentActivity: StateFlow<Activity?> = _currentActivity.asStateFlow()

    override fun tryInit(context: Context) {
        // Repeat calls return here, so the callbacks are registered only once.
        if (::appContext.isInitialized) return
        appContext = context.applicationContext
        application = appContext as Application
        val callbacksImpl = ActivityLifecycleCallbacksImpl(onShow = { activity ->
            Logger.v("activity +show+ $activity")
            _currentActivity.value = activity
        }, onGone = { activity ->
            if (_currentActivity.value == activity) {
                // The flow is cleared only when the gone activity is still the current one, so a
                // newer activity that was already shown is not overwritten.
                _currentActivity.value = null
                Logger.v("activity -gone- $activity")
            }
        })
        application.registerActivityLifecycleCallbacks(callbacksImpl)
    }
}
