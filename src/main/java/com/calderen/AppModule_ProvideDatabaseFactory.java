/*
 * Provides the SQLiteDatabase binding. get() resolves the Application through its provider and
 * hands it to module.provideDatabase. If the module returns null, get() throws a
 * NullPointerException.
 */
package com.calderen;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Factory} for {@link dagger.Provides @Provides} methods.
 */
public final class AppModule_ProvideDatabaseFactory implements Factory<SQLiteDatabase> {
  private final AppModule module;
  private final Provider<Application> applicationProvider;

  public AppModule_ProvideDatabaseFactory(AppModule module, Provider<Application> applicationProvider) {
      assert module != null;
      this.module = module;
      // The assert only checks when the VM runs with assertions enabled; otherwise a null provider
      // surfaces later, as a NullPointerException in get().
      assert applicationProvider != null;
      this.applicationProvider = applicationProvider;
  }

  @Override public SQLiteDatabase get() {
    SQLiteDatabase provided = module.provideDatabase(applicationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SQLiteDatabase> create(AppModule module, Provider<Application> applicationProvider) {
    return new AppModule_ProvideDatabaseFactory(module, applicationProvider);
  }
}
