/*
 * Delivers callbacks to an optional handler asynchronously on a background coroutine scope,
 * handing the handler the application context from the provider.
 */
package co.dorvobex.callback

import co.dorvobex.di.contextprovider.ContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DorvobexCallbackReporter(private val contextProvider: ContextProvider) {
    private var handler: DorvobexCallbackHandler? = null

    /**
     * The SupervisorJob keeps one failed delivery from cancelling the scope and later deliveries.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    internal fun report(callback: DorvobexCallback) {
        scope.launch {
            // The handler is read when the coroutine runs, not when `report` is called; if none is
            // set, the callback is dropped.
            handler?.handle(contextProvider.appContext, callback)
        }
    }

    internal fun setHandler(handler: DorvobexCallbackHandler?) {
        this.handler = handler
    }
}
