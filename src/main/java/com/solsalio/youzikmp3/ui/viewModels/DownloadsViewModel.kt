/*
 * Declares a Hilt-injectable view model that holds no state and defines no methods.
 */
package com.solsalio.youzikmp3.ui.viewModels

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DownloadsViewModel @Inject constructor(): ViewModel() {
}
