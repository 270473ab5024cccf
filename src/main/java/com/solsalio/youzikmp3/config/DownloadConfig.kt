package com.solsalio.youzikmp3.config

import android.os.Environment

object DownloadConfig {
    /**
     * The folder downloads go to: the app's Movies folder until a folder tree picked in Settings
     * (its URI) replaces it.
     */
    var downloadFolder: String = Environment.DIRECTORY_MOVIES
}
