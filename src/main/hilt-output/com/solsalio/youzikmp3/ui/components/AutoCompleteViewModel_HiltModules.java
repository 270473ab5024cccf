/*
 * Registers AutoCompleteViewModel with Dagger in two parallel ways. BindsModule puts the view
 * model into a String-keyed map of ViewModel, and KeyModule adds the same class-name string to a
 * set of keys.
 */
package com.solsalio.youzikmp3.ui.components;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AutoCompleteViewModel_HiltModules {
  private AutoCompleteViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key is the same string KeyModule.provide returns, so one name identifies this view
     * model in both collections.
     */
    @Binds
    @IntoMap
    @StringKey("com.solsalio.youzikmp3.ui.components.AutoCompleteViewModel")
    public abstract ViewModel binds(AutoCompleteViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.solsalio.youzikmp3.ui.components.AutoCompleteViewModel";
    }
  }
}
