/*
 * Sends App Center analytics events for downloads, opened videos, searches and errors, each as a
 * named event with a single property.
 */
package com.solsalio.youzikmp3.services

import com.microsoft.appcenter.analytics.Analytics
import com.solsalio.youzikmp3.utils.youtube.models.VideoResultModel

object LogService {
    fun logDownload(type: String, videoId: String) {
        Analytics.trackEvent("Download", hashMapOf(type to videoId))
    }

    fun logOpenVideo(video: VideoResultModel) {
        // The video id is the property key and the value is empty, so each distinct id shows up as
        // its own key.
        Analytics.trackEvent("Details", hashMapOf(video.id to ""))
    }

    fun logSearch(value: String) {
        Analytics.trackEvent("Search", hashMapOf(value to ""))
    }

    fun logError(message: String) {
        Analytics.trackEvent("Error", hashMapOf(message to ""))
    }
}
