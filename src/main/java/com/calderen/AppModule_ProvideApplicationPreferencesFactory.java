/*
 * Builds the ApplicationPreferences binding. get() first asks the SharedPreferences provider for
 * its instance, then passes that instance to module.provideApplicationPreferences. Each get()
 * repeats both calls, so whether callers share one object depends on how the module and the
 * provider scope their results.
 */
package com.calderen;

import android.content.SharedPreferences;

import com.calderen.data.ApplicationPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Factory} for {@link dagger.Provides @Provides} methods.
 */
public final class AppModule_ProvideApplicationPreferencesFactory implements Factory<ApplicationPreferences> {
  private final AppModule module;
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AppModule_ProvideApplicationPreferencesFactory(AppModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
      assert module != null;
      this.module = module;
      assert sharedPreferencesProvider != null;
      this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override public ApplicationPreferences get() {
    ApplicationPreferences provided = module.provideApplicationPreferences(sharedPreferencesProvider.get());
    // A null from the module fails here with a NullPointerException instead of reaching the
    // injected field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ApplicationPreferences> create(AppModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AppModule_ProvideApplicationPreferencesFactory(module, sharedPreferencesProvider);
  }
}
