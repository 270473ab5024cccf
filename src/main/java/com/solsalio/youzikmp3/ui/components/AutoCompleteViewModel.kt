package com.solsalio.youzikmp3.ui.components

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.solsalio.youzikmp3.utils.youtube.YouTube
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AutoCompleteViewModel @Inject constructor(private val youtube: YouTube) : ViewModel() {
    private val _expanded = MutableStateFlow(false)
    val expanded: StateFlow<Boolean> = _expanded

    private val _suggestions = MutableStateFlow<List<String>>(listOf())
    val suggestions: StateFlow<List<String>> = _suggestions

    private val _searchValue = MutableStateFlow(TextFieldValue(""))
    val searchValue: StateFlow<TextFieldValue> = _searchValue

    fun setExpanded(state: Boolean) {
        _expanded.value = state
    }
    /**
     * Each call starts its own request and none is cancelled, so whichever response finishes last
     * sets the list.
     */
    private fun getSuggestion(query: String) {
        viewModelScope.launch {
            _suggestions.value = youtube.getSugests(query)
            // Only ever opens the dropdown here; closing happens through setExpanded.
            if(_suggestions.value.isNotEmpty())
                _expanded.value = true
        }
    }

    /**
     * Resets the cursor to the start and fetches no suggestions.
     */
    suspend fun setSearchValue(text: String) {
        _searchValue.emit(TextFieldValue(text))
    }

    fun changeSearchText(state: TextFieldValue) {
        // Runs on every change, including cursor-only moves, since any new TextFieldValue arrives
        // here.
        getSuggestion(state.text)
        _searchValue.value = state
    }
}
