/*
 * Builds DownloadsViewModel instances for Dagger. The constructor takes no arguments, so one
 * stateless factory suffices.
 */
package com.solsalio.youzikmp3.ui.viewModels;

import dagger.internal.Factory;

public final class DownloadsViewModel_Factory implements Factory<DownloadsViewModel> {
  @Override
  public DownloadsViewModel get() {
    return newInstance();
  }

  public static DownloadsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DownloadsViewModel newInstance() {
    return new DownloadsViewModel();
  }

  /**
   * The singleton factory is created lazily on the first call to create.
   */
  private static final class InstanceHolder {
    private static final DownloadsViewModel_Factory INSTANCE = new DownloadsViewModel_Factory();
  }
}
