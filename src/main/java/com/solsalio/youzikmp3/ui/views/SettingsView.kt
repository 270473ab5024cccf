/*
 * Shows the download folder and lets the user pick a new one with the system folder-tree picker. A
 * picked folder is written to three places in one step: SharedPreferences under
 * SharedProps.downloadFolder for later starts, DownloadConfig for the running app, and the local
 * state that redraws the label.
 */
package com.solsalio.youzikmp3.ui.views

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.solsalio.youzikmp3.config.DownloadConfig
import com.solsalio.youzikmp3.config.SharedDataConfig
import com.solsalio.youzikmp3.config.SharedProps
import com.solsalio.youzikmp3.ui.viewModels.SettingsViewModel

@Composable
fun SettingsView() {
    val model = hiltViewModel<SettingsViewModel>()
    val context = LocalContext.current
    // Read from DownloadConfig only once; after that, only the picker callback below changes what
    // the label shows.
    var downloadFolder by remember { mutableStateOf(DownloadConfig.downloadFolder) }
    // The picked tree keeps its permission across restarts and is stored for the next start.
    val folderPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            // The flags must match what OpenDocumentTree granted, here read and write; asking for
            // one that was not granted throws SecurityException.
            context.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            // Each new SharedDataConfig opens the same "youzikmp3" preferences, and apply saves in
            // the background.
            SharedDataConfig(context).setString(SharedProps.downloadFolder, uri.toString())
            DownloadConfig.downloadFolder = uri.toString()
            downloadFolder = uri.toString()
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(15.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("SETTINGS", color = Color.White)
        }
        Text("Download folder", modifier = Modifier.padding(start = 15.dp, top = 15.dp))
        Row(modifier = Modifier.padding(15.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(downloadFolder, modifier = Modifier.weight(1f))
            // launch(null) opens the picker with no starting folder. If the user backs out, the
            // result is null and nothing changes.
            Button(
                onClick = { folderPicker.launch(null) },
                content = SettingsViewLabels.changeLabel
            )
        }
    }
}
