/*
 * Tells Hilt how to build the Downloader, from the application context, and the YTExtractor;
 * @Singleton in SingletonComponent gives one shared instance of each for the whole application.
 */
package com.solsalio.youzikmp3.di

import android.content.Context
import com.belnotor.kotlinyoutubeextractor.YTExtractor
import com.solsalio.youzikmp3.utils.Downloader
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides
    @Singleton
    fun provideDownloader(@ApplicationContext context: Context): Downloader = Downloader(context)

    @Provides
    @Singleton
    fun provideExtractor(): YTExtractor = YTExtractor()
}
