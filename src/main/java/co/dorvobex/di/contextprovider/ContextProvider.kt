/*
 * Exposes the application context, the Application object, and a state flow of the current
 * activity, which may be null.
 */
package co.dorvobex.di.contextprovider

import android.app.Activity
import android.app.Application
import android.content.Context
import kotlinx.coroutines.flow.StateFlow

public interface ContextProvider {
    public val appContext: Context
    public val application: Application
    public val currentActivity: StateFlow<Activity?>
}
