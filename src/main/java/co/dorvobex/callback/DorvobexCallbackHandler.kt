package co.dorvobex.callback

import android.content.Context

/**
 * Set by the SDK's user to receive every reported callback; called off the reporting thread.
 */
public fun interface DorvobexCallbackHandler {
    public fun handle(context: Context, callback: DorvobexCallback)
}
