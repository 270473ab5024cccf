/*
 * Registers DownloadsViewModel with Dagger. BindsModule adds the instance to a String-keyed map of
 * ViewModel, and KeyModule contributes the matching class name to a set of keys.
 */
package com.solsalio.youzikmp3.ui.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DownloadsViewModel_HiltModules {
  private DownloadsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key here and the string returned by KeyModule.provide are identical, which ties the map
     * entry to its entry in the key set.
     */
    @Binds
    @IntoMap
    @StringKey("com.solsalio.youzikmp3.ui.viewModels.DownloadsViewModel")
    public abstract ViewModel binds(DownloadsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.solsalio.youzikmp3.ui.viewModels.DownloadsViewModel";
    }
  }
}
