/*
 * Dagger injector behind the inject(this) call in DownloadView's constructor: it runs the
 * LinearLayout supertype injector first, then assigns eventBus from its provider.
 */
package com.calderen.ui.views;

import android.widget.LinearLayout;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DownloadView_MembersInjector implements MembersInjector<DownloadView> {
 /**
  * Handles the LinearLayout-level members and always runs before eventBus is assigned.
  */
 private final MembersInjector<LinearLayout> supertypeInjector;
 /**
  * Asked once for each injectMembers call, so each view gets the instance the provider supplies
  * then.
  */
 private final Provider<EventBus> eventBusProvider;

 public DownloadView_MembersInjector(
     MembersInjector<LinearLayout> supertypeInjector,
     Provider<EventBus> eventBusProvider) {  
   // These asserts check only when Java assertions are enabled at run time.
   assert supertypeInjector != null;
   this.supertypeInjector = supertypeInjector;  
   assert eventBusProvider != null;
   this.eventBusProvider = eventBusProvider;
 }

 @Override
 public void injectMembers(DownloadView instance) {  
   // A null view fails here, before either injector runs.
   if (instance == null) {
     throw new NullPointerException("Cannot inject members into a null reference");
   }
   supertypeInjector.injectMembers(instance);  
   instance.eventBus = eventBusProvider.get();
 }

 public static MembersInjector<DownloadView> create(
     MembersInjector<LinearLayout> supertypeInjector,
     Provider<EventBus> eventBusProvider) {  
   // Builds the same injector the constructor would, from the same two arguments.
   return new DownloadView_MembersInjector(supertypeInjector, eventBusProvider);
 }
}
