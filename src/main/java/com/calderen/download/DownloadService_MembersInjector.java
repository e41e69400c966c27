/*
 * Sets DownloadService's two @Inject fields from Dagger providers after running the injector for
 * its Service supertype. Those fields are package-private, so this class in the same package can
 * assign them directly.
 */
package com.calderen.download;

import android.app.Service;

import com.calderen.data.ApplicationPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DownloadService_MembersInjector implements MembersInjector<DownloadService> {
  private final MembersInjector<Service> supertypeInjector;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<ApplicationPreferences> applicationPreferencesProvider;

  public DownloadService_MembersInjector(MembersInjector<Service> supertypeInjector, Provider<EventBus> eventBusProvider, Provider<ApplicationPreferences> applicationPreferencesProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider fails
    // later with a NullPointerException inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert applicationPreferencesProvider != null;
    this.applicationPreferencesProvider = applicationPreferencesProvider;
  }

  @Override
  public void injectMembers(DownloadService instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype's members are injected before this class's own fields.
    supertypeInjector.injectMembers(instance);
    // get is called on each injection; whether instances are shared depends on how the providers
    // are scoped.
    instance.eventBus = eventBusProvider.get();
    instance.applicationPreferences = applicationPreferencesProvider.get();
  }

  /**
   * Static factory that simply forwards to the constructor.
   */
  public static MembersInjector<DownloadService> create(MembersInjector<Service> supertypeInjector, Provider<EventBus> eventBusProvider, Provider<ApplicationPreferences> applicationPreferencesProvider) {  
      return new DownloadService_MembersInjector(supertypeInjector, eventBusProvider, applicationPreferencesProvider);
  }
}
