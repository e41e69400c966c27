/*
 * Builds the RxDatabase by pulling the SQLite connection from its provider and passing it to the
 * module's provideRxDatabase, and rejects a null result.
 */
package com.calderen;

import android.database.sqlite.SQLiteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.nl2312.rxcupboard.RxDatabase;

/**
 * A {@link dagger.internal.Factory} for {@link dagger.Provides @Provides} methods.
 */
public final class AppModule_ProvideRxDatabaseFactory implements Factory<RxDatabase> {
  private final AppModule module;
  private final Provider<SQLiteDatabase> sqLiteDatabaseProvider;

  public AppModule_ProvideRxDatabaseFactory(AppModule module, Provider<SQLiteDatabase> sqLiteDatabaseProvider) {
      assert module != null;
      this.module = module;
      assert sqLiteDatabaseProvider != null;
      this.sqLiteDatabaseProvider = sqLiteDatabaseProvider;
  }

  @Override public RxDatabase get() {
    // The connection is fetched on every get; keeping a single instance is left to whatever
    // provider wraps this factory.
    RxDatabase provided = module.provideRxDatabase(sqLiteDatabaseProvider.get());
    // A null result throws NullPointerException here, at creation time, instead of reaching an
    // injected field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RxDatabase> create(AppModule module, Provider<SQLiteDatabase> sqLiteDatabaseProvider) {
    return new AppModule_ProvideRxDatabaseFactory(module, sqLiteDatabaseProvider);
  }
}
