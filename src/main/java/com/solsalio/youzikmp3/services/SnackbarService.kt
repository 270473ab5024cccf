/*
 * Holds the snackbar message as Compose state, so setting it recomposes its readers.
 */
package com.solsalio.youzikmp3.services

import androidx.compose.runtime.mutableStateOf

object SnackbarService {
    val currentMessage = mutableStateOf<String?>(null)

    fun showSnackbar(message: String) {
        currentMessage.value = message
    }
}
