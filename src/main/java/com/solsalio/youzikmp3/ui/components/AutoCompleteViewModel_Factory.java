/*
 * Builds AutoCompleteViewModel instances for Dagger. The factory keeps a provider of YouTube,
 * pulls a value from it on each get, and passes it to newInstance, which calls the constructor.
 */
package com.solsalio.youzikmp3.ui.components;

import com.solsalio.youzikmp3.utils.youtube.YouTube;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoCompleteViewModel_Factory implements Factory<AutoCompleteViewModel> {
  private final Provider<YouTube> youtubeProvider;

  public AutoCompleteViewModel_Factory(Provider<YouTube> youtubeProvider) {
    this.youtubeProvider = youtubeProvider;
  }

  @Override
  public AutoCompleteViewModel get() {
    // Each call asks the provider again, so whether view models share one YouTube depends on how
    // that provider is bound.
    return newInstance(youtubeProvider.get());
  }

  public static AutoCompleteViewModel_Factory create(Provider<YouTube> youtubeProvider) {
    return new AutoCompleteViewModel_Factory(youtubeProvider);
  }

  /**
   * Static entry point that constructs the view model without a provider, given a ready YouTube.
   */
  public static AutoCompleteViewModel newInstance(YouTube youtube) {
    return new AutoCompleteViewModel(youtube);
  }
}
