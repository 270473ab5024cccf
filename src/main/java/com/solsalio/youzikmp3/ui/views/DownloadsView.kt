package com.solsalio.youzikmp3.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.solsalio.youzikmp3.services.CommandsService
import com.solsalio.youzikmp3.ui.viewModels.DownloadsViewModel

@Composable
fun DownloadsView() {
    val model = hiltViewModel<DownloadsViewModel>()
    // Subscribes to the downloader's map of active downloads, so any change to the map recomposes
    // this view.
    val allDownloads = CommandsService
        .instance
        .downloader
        .activeDownloads
        .collectAsState()

    Column(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(15.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("DOWNLOADS", color = Color.White)
        }

        LazyColumn {
            // Copies the current keys into a list, so rows follow the map's iteration order at
            // this recomposition.
            val keys = allDownloads.value.keys.toList()
            // Each row is passed its id and the shared state, not a copy of its entry.
            items(keys) { id ->
                DownloadItem(id, allDownloads)
            }
        }

    }
}
