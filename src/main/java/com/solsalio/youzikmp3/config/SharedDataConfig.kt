package com.solsalio.youzikmp3.config

import android.content.Context

/**
 * The app's stored settings, kept in its SharedPreferences across starts.
 */
class SharedDataConfig(context: Context) {
    private val preferences = context.getSharedPreferences("youzikmp3", Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences.getString(key, null)

    fun setString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
