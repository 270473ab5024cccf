/*
 * Keeps the one-time setup call apart from the provider's read-only interface.
 */
package co.dorvobex.di.contextprovider

import android.content.Context

public interface ContextProviderInitializer {
    public fun tryInit(context: Context)
}
