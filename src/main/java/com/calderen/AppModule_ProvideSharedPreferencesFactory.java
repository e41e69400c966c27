/*
 * Supplies SharedPreferences to Dagger. get() resolves the Application through applicationProvider
 * and passes it to module.provideSharedPreferences, rejecting a null result with a
 * NullPointerException.
 */
package com.calderen;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Factory} for {@link dagger.Provides @Provides} methods.
 */
public final class AppModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;
  private final Provider<Application> applicationProvider;

  public AppModule_ProvideSharedPreferencesFactory(AppModule module, Provider<Application> applicationProvider) {
      // Like every assert, this checks only when assertions are enabled; without them a null
      // argument is stored and fails on the first get().
      assert module != null;
      this.module = module;
      assert applicationProvider != null;
      this.applicationProvider = applicationProvider;
  }

  @Override public SharedPreferences get() {
    SharedPreferences provided = module.provideSharedPreferences(applicationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SharedPreferences> create(AppModule module, Provider<Application> applicationProvider) {
    return new AppModule_ProvideSharedPreferencesFactory(module, applicationProvider);
  }
}
