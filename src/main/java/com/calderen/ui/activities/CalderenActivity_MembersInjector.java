/*
 * Fills the injected fields of a CalderenActivity. injectMembers first runs the BaseActivity
 * injector on the instance so inherited fields are set, then stores the value returned by the
 * ApplicationPreferences provider. A null instance throws NullPointerException before anything is
 * injected. The constructor's non-null checks are Java asserts, so they run only with assertions
 * enabled. create just forwards to the constructor.
 */
package com.calderen.ui.activities;

import com.calderen.data.ApplicationPreferences;
import com.calderen.ui.activities.base.BaseActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalderenActivity_MembersInjector implements MembersInjector<CalderenActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ApplicationPreferences> applicationPreferencesProvider;

  public CalderenActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ApplicationPreferences> applicationPreferencesProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert applicationPreferencesProvider != null;
    this.applicationPreferencesProvider = applicationPreferencesProvider;
  }

  @Override
  public void injectMembers(CalderenActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.applicationPreferences = applicationPreferencesProvider.get();
  }

  public static MembersInjector<CalderenActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<ApplicationPreferences> applicationPreferencesProvider) {  
      return new CalderenActivity_MembersInjector(supertypeInjector, applicationPreferencesProvider);
  }
}
