/*
 * Renders the home screen as a search box row, an optional centered spinner and a scrolling list
 * of videos. Both videos and isLoading come from a Hilt-provided HomeViewModel as collected flows,
 * so each new emission recomposes the screen.
 */
package com.solsalio.youzikmp3.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.solsalio.youzikmp3.ui.components.AutoCompleteSearchBox
import com.solsalio.youzikmp3.ui.components.SingleVideoListing
import com.solsalio.youzikmp3.ui.viewModels.HomeViewModel

@Composable
fun HomeView() {
    // The view model is scoped to the nearest ViewModelStoreOwner, so recomposition reuses the
    // same instance.
    val model = hiltViewModel<HomeViewModel>()
    val videos by model.videos.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    Column {
        Row {
            AutoCompleteSearchBox()
        }
        // The spinner only adds a row above the list, so the current videos stay visible while
        // loading.
        if (isLoading) {
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp), horizontalArrangement = Arrangement.Center) {
                CircularProgressIndicator()
            }
        }
        LazyColumn {
            // With no key given, each row is identified by its position in the list.
            items(videos) { video ->
                SingleVideoListing(video)
            }
        }
    }
}
