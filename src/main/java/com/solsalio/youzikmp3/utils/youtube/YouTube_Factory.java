/*
 * Builds YouTube instances for Dagger. The factory holds a provider of YTExtractor, obtains one on
 * each get, and hands it to newInstance, which wraps it in a new YouTube.
 */
package com.solsalio.youzikmp3.utils.youtube;

import com.belnotor.kotlinyoutubeextractor.YTExtractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YouTube_Factory implements Factory<YouTube> {
  private final Provider<YTExtractor> extractorProvider;

  public YouTube_Factory(Provider<YTExtractor> extractorProvider) {
    this.extractorProvider = extractorProvider;
  }

  @Override
  public YouTube get() {
    // The extractor is fetched per call, so a fresh YouTube is built every time get runs.
    return newInstance(extractorProvider.get());
  }

  public static YouTube_Factory create(Provider<YTExtractor> extractorProvider) {
    return new YouTube_Factory(extractorProvider);
  }

  public static YouTube newInstance(YTExtractor extractor) {
    return new YouTube(extractor);
  }
}
