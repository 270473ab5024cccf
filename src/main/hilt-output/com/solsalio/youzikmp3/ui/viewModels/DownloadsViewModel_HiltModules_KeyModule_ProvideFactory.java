/*
 * Wraps the DownloadsViewModel key string in a Factory. Both get and the static provide route
 * through KeyModule.provide, and create returns a single shared instance.
 */
package com.solsalio.youzikmp3.ui.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DownloadsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DownloadsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws rather than returning null if the provider method ever yields null.
    return Preconditions.checkNotNullFromProvides(DownloadsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder idiom: the instance is created once, on the first use of create.
   */
  private static final class InstanceHolder {
    private static final DownloadsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DownloadsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
