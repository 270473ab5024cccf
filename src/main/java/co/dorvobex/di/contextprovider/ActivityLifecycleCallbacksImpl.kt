/*
 * Turns Application.ActivityLifecycleCallbacks into two callbacks, one for an activity coming to
 * the front and one for it leaving, and ignores every other lifecycle event; registering it lets a
 * caller track the activity in front.
 */
package co.dorvobex.di.contextprovider

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Reports an activity coming to the front (resumed) and leaving it (paused).
 */
internal class ActivityLifecycleCallbacksImpl(
    private val onShow: (Activity) -> Unit,
    private val onGone: (Activity) -> Unit,
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) = onShow(activity)

    /**
     * Pause, not stop, counts as leaving, so an activity that is only partly covered is already
     * reported gone.
     */
    override fun onActivityPaused(activity: Activity) = onGone(activity)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
