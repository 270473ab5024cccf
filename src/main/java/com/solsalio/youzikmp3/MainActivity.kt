package com.solsalio.youzikmp3

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.solsalio.youzikmp3.ui.YouzikMP3App
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // App Center starts before setContent, so Analytics and Crashes cover the first
        // composition.
        AppCenter.start(
            application, "YOUR_APPCENTER_APP_SECRET",
            Analytics::class.java, Crashes::class.java
        );
        setContent {
            YouzikMP3App()
        }
    }
}
