/*
 * Backs a search field with autocomplete. Each text change stores the new field value and asks the
 * YouTube client for suggestions in the view-model scope. A non-empty result fills suggestions and
 * opens the dropdown through expanded. Only setExpanded closes it again. setSearchValue replaces
 * the text without fetching suggestions.
 */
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

    private var lastQuery = ""

    fun setExpanded(state: Boolean) {
        _expanded.value = state
    }
    /**
     * Each call starts its own request and none is cancelled; a response to any but the latest
     * request is dropped.
     */
    private fun getSuggestion(query: String) {
        lastQuery = query
        viewModelScope.launch {
            val suggestions = youtube.getSugests(query)
            // lastQuery holds the newest query, so a slower, older response stops here without
            // overwriting the suggestions.
            if (query != lastQuery) return@launch
            _suggestions.value = suggestions
            // An empty result leaves expanded unchanged instead of closing the dropdown.
            if(_suggestions.value.isNotEmpty())
                _expanded.value = true
        }
    }

    /**
     * This does not update lastQuery, so a request still in flight can apply its suggestions
     * afterwards.
     */
    suspend fun setSearchValue(text: String) {
        _searchValue.emit(TextFieldValue(text))
    }

    fun changeSearchText(state: TextFieldValue) {
        getSuggestion(state.text)
        _searchValue.value = state
    }
}
