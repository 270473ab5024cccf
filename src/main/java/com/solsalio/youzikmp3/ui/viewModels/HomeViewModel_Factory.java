/*
 * Builds HomeViewModel instances for Dagger. The factory holds a provider of YouTube; get pulls a
 * YouTube from it and passes it to newInstance, which invokes the constructor.
 */
package com.solsalio.youzikmp3.ui.viewModels;

import com.solsalio.youzikmp3.utils.youtube.YouTube;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<YouTube> youtubeProvider;

  public HomeViewModel_Factory(Provider<YouTube> youtubeProvider) {
    this.youtubeProvider = youtubeProvider;
  }

  @Override
  public HomeViewModel get() {
    // A new provider lookup happens on every get, so each view model receives whatever that
    // binding supplies at that moment.
    return newInstance(youtubeProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<YouTube> youtubeProvider) {
    return new HomeViewModel_Factory(youtubeProvider);
  }

  public static HomeViewModel newInstance(YouTube youtube) {
    return new HomeViewModel(youtube);
  }
}
