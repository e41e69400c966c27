/*
 * Fills a PhotosFragment's injected fields. Whatever the RecyclerViewFragment injector handles is
 * set first, then mRxDatabase from its provider, so the subclass field is always assigned last.
 * create and the constructor build the same injector.
 */
package com.calderen.ui.fragments;

import com.calderen.data.model.PhotoFile;
import com.calderen.ui.adapters.PhotosAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.nl2312.rxcupboard.RxDatabase;

public final class PhotosFragment_MembersInjector implements MembersInjector<PhotosFragment> {
  private final MembersInjector<RecyclerViewFragment<PhotosAdapter.ViewHolder, PhotoFile>> supertypeInjector;
  private final Provider<RxDatabase> mRxDatabaseProvider;

  public PhotosFragment_MembersInjector(MembersInjector<RecyclerViewFragment<PhotosAdapter.ViewHolder, PhotoFile>> supertypeInjector, Provider<RxDatabase> mRxDatabaseProvider) {  
    // These asserts check only when Java assertions are enabled at run time.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mRxDatabaseProvider != null;
    this.mRxDatabaseProvider = mRxDatabaseProvider;
  }

  @Override
  public void injectMembers(PhotosFragment instance) {
    if (instance == null) {
      // A null fragment fails here, before either injector runs.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked on each injection, so every fragment gets whatever instance it hands
    // out at that moment.
    instance.mRxDatabase = mRxDatabaseProvider.get();
  }

  public static MembersInjector<PhotosFragment> create(MembersInjector<RecyclerViewFragment<PhotosAdapter.ViewHolder, PhotoFile>> supertypeInjector, Provider<RxDatabase> mRxDatabaseProvider) {  
      return new PhotosFragment_MembersInjector(supertypeInjector, mRxDatabaseProvider);
  }
}
