/*
 * Exposes the AutoCompleteViewModel key string through Dagger's Factory interface. Both get and
 * the static provide delegate to KeyModule.provide, and create hands out one shared instance.
 */
package com.solsalio.youzikmp3.ui.components;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AutoCompleteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AutoCompleteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the provider method returns null, so null never reaches
    // the key set.
    return Preconditions.checkNotNullFromProvides(AutoCompleteViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class loads on the first call to create, which builds the instance lazily and only
   * once.
   */
  private static final class InstanceHolder {
    private static final AutoCompleteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AutoCompleteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
