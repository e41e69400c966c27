/*
 * Dagger injector behind the inject(this) call in BrowserFragment.onAttach: it runs the Fragment
 * supertype injector first, then assigns rxDatabase from its provider. create is a static factory
 * with the same arguments as the constructor.
 */
package com.calderen.ui.fragments;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.nl2312.rxcupboard.RxDatabase;

public final class BrowserFragment_MembersInjector implements MembersInjector<BrowserFragment> {
 private final MembersInjector<Fragment> supertypeInjector;
 private final Provider<RxDatabase> rxDatabaseProvider;

 public BrowserFragment_MembersInjector(
     MembersInjector<Fragment> supertypeInjector,
     Provider<RxDatabase> rxDatabaseProvider) {  
   // These asserts only run when assertions are enabled; otherwise a null provider fails later, in
   // injectMembers.
   assert supertypeInjector != null;
   this.supertypeInjector = supertypeInjector;  
   assert rxDatabaseProvider != null;
   this.rxDatabaseProvider = rxDatabaseProvider;
 }

 @Override
 public void injectMembers(BrowserFragment instance) {  
   if (instance == null) {
     throw new NullPointerException("Cannot inject members into a null reference");
   }
   // Supertype members are injected first, then this class's own field.
   supertypeInjector.injectMembers(instance);  
   // A new get() is made on every injection, so each fragment instance receives whatever the
   // provider returns at that moment.
   instance.rxDatabase = rxDatabaseProvider.get();
 }

 public static MembersInjector<BrowserFragment> create(
     MembersInjector<Fragment> supertypeInjector,
     Provider<RxDatabase> rxDatabaseProvider) {  
   return new BrowserFragment_MembersInjector(supertypeInjector, rxDatabaseProvider);
 }
}
