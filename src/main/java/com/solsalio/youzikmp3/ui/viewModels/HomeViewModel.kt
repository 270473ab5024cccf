/*
 * Exposes a video list and a loading flag as read-only StateFlows over private mutable ones.
 * Creating the view model launches a viewModelScope coroutine that loads trending videos from the
 * injected YouTube client and then clears the flag. searchVideos is a suspend function that raises
 * the flag and replaces the list with search results.
 */
package com.solsalio.youzikmp3.ui.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solsalio.youzikmp3.services.LogService
import com.solsalio.youzikmp3.utils.youtube.YouTube
import com.solsalio.youzikmp3.utils.youtube.models.VideoResultModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val youtube: YouTube
): ViewModel() {
    /**
     * Starts true so collectors see loading until the first trending fetch completes.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading
    private val _videos = MutableStateFlow<List<VideoResultModel>>(emptyList())
    val videos: StateFlow<List<VideoResultModel>> = _videos

    init {

        viewModelScope.launch {
            initialize()
        }
    }

    fun setIsLoading(value: Boolean){
        _isLoading.value = value
    }

    private suspend fun initialize(){
        _videos.value = youtube.getTrendingVideos()
        _isLoading.value = false
    }


    // Logs the query, clears the current list and loads the search results
    suspend fun searchVideos(value : String){
        LogService.logSearch(value)
        _isLoading.value = true
        // Emptying the list first means collectors see no stale results while the search runs.
        _videos.value = emptyList()
        _videos.value = youtube.getSearch(value)
        _isLoading.value = false

    }
}
