/*
 * Fills the injected fields of a PlayerActivity in two steps. The BaseActivity injector runs on
 * the instance first, then rxDatabase receives whatever the RxDatabase provider returns. A null
 * instance raises NullPointerException before either step. The constructor's non-null asserts on
 * both dependencies run only when Java assertions are enabled, and create simply forwards to the
 * constructor.
 */
package com.calderen.ui.activities;

import com.calderen.ui.activities.base.BaseActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.nl2312.rxcupboard.RxDatabase;

public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<RxDatabase> rxDatabaseProvider;

  public PlayerActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<RxDatabase> rxDatabaseProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert rxDatabaseProvider != null;
    this.rxDatabaseProvider = rxDatabaseProvider;
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.rxDatabase = rxDatabaseProvider.get();
  }

  public static MembersInjector<PlayerActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<RxDatabase> rxDatabaseProvider) {  
      return new PlayerActivity_MembersInjector(supertypeInjector, rxDatabaseProvider);
  }
}
