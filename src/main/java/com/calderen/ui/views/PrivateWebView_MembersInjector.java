/*
 * Fills in the dependencies of a PrivateWebView that was built elsewhere. It first runs the
 * WebView supertype injector, then sets the view's applicationPreferences field from a Provider.
 * The injector keeps no per-view state, so one injector can serve any number of views, and each
 * injectMembers call asks the provider for a fresh value.
 */
package com.calderen.ui.views;

import android.webkit.WebView;

import com.calderen.data.ApplicationPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets PrivateWebView's injected field: the supertype members first, then applicationPreferences.
 */
public final class PrivateWebView_MembersInjector implements MembersInjector<PrivateWebView> {
  private final MembersInjector<WebView> supertypeInjector;
  private final Provider<ApplicationPreferences> applicationPreferencesProvider;

  public PrivateWebView_MembersInjector(MembersInjector<WebView> supertypeInjector, Provider<ApplicationPreferences> applicationPreferencesProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert applicationPreferencesProvider != null;
    this.applicationPreferencesProvider = applicationPreferencesProvider;
  }

  @Override
  public void injectMembers(PrivateWebView instance) {  
    // A null instance fails fast, before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.applicationPreferences = applicationPreferencesProvider.get();
  }

  public static MembersInjector<PrivateWebView> create(MembersInjector<WebView> supertypeInjector, Provider<ApplicationPreferences> applicationPreferencesProvider) {  
      return new PrivateWebView_MembersInjector(supertypeInjector, applicationPreferencesProvider);
  }
}
