/*
 * Shows a full-width search field with a dropdown of suggestions, all driven by
 * AutoCompleteViewModel: its suggestions, expanded and searchValue flows feed the UI, and each
 * edit goes back through changeSearchText. Pressing Done or picking a suggestion launches a
 * coroutine that asks HomeViewModel to search videos and closes the menu. suggestionItems receives
 * the same view models and coroutine scope as parameters rather than fetching its own.
 */
package com.solsalio.youzikmp3.ui.components

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.solsalio.youzikmp3.ui.viewModels.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AutoCompleteSearchBox(){
    val searchViewModel: AutoCompleteViewModel = hiltViewModel()
    val homeViewModel: HomeViewModel = hiltViewModel()
    // collectAsState recomposes this composable whenever the view model emits a new suggestion
    // list, expanded flag or search value.
    val suggestions by searchViewModel.suggestions.collectAsState()
    val expanded by searchViewModel.expanded.collectAsState()
    val searchValue by searchViewModel.searchValue.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val requester = remember {
        FocusRequester()
    }
    // onExpandedChange is empty, so taps on the box never toggle the menu; it opens or closes only
    // when the view model's expanded state changes.
    ExposedDropdownMenuBox(
        modifier = Modifier.fillMaxWidth(),
        expanded = expanded,
        onExpandedChange = {

        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TextField(
                value = searchValue,
                onValueChange = { searchViewModel.changeSearchText(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor()
                    .focusRequester(requester),
                placeholder = { Text("Search") },
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        Log.d("EEE", "SEARCH")
                        coroutineScope.launch {
                            // searchValue is the value collected at the last recomposition, and
                            // setExpanded(false) runs only after searchVideos returns, since both
                            // run in order in one coroutine.
                            homeViewModel.searchVideos(searchValue.text)
                            searchViewModel.setExpanded(false)
                        }
                    }
                ),
                singleLine = true
            )
            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = { searchViewModel.setExpanded(false) },
                modifier = Modifier
                    .exposedDropdownSize()
                    .padding(0.dp)
            ){
                // Passing the screen's scope keeps suggestion clicks on the same coroutine scope
                // as the Done action.
                suggestionItems(suggestions, coroutineScope, searchViewModel, homeViewModel)
            }
        }
    }
}

/**
 * One menu item per suggestion: picking it puts it in the box, closes the menu and searches it.
 */
@Composable
fun suggestionItems(
    suggestions: List<String>,
    coroutineScope: CoroutineScope,
    searchViewModel: AutoCompleteViewModel,
    homeViewModel: HomeViewModel
) {
    // An empty list leaves the menu with no items while expanded.
    suggestions.forEach { suggestion ->
        DropdownMenuItem(
            text = { Text(suggestion) },
            onClick = {
                coroutineScope.launch {
                    // The box is updated and the menu closed before searching, and the search uses
                    // suggestion directly because the collected searchValue only changes on the
                    // next recomposition.
                    searchViewModel.setSearchValue(suggestion)
                    searchViewModel.setExpanded(false)
                    homeViewModel.searchVideos(suggestion)
                }
            }
        )
    }
}
