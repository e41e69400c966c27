/*
 * Fills a VideosFragment's injected fields. The RecyclerViewFragment injector runs first, then
 * mRxDatabase is assigned from its provider, so the subclass field is set last. create and the
 * constructor build the same injector.
 */
package com.calderen.ui.fragments;

import com.calderen.data.model.VideoFile;
import com.calderen.ui.adapters.VideosAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.nl2312.rxcupboard.RxDatabase;

public final class VideosFragment_MembersInjector implements MembersInjector<VideosFragment> {
  private final MembersInjector<RecyclerViewFragment<VideosAdapter.ViewHolder, VideoFile>> supertypeInjector;
  private final Provider<RxDatabase> mRxDatabaseProvider;

  public VideosFragment_MembersInjector(MembersInjector<RecyclerViewFragment<VideosAdapter.ViewHolder, VideoFile>> supertypeInjector, Provider<RxDatabase> mRxDatabaseProvider) {  
    // These asserts check only when Java assertions are enabled at run time.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mRxDatabaseProvider != null;
    this.mRxDatabaseProvider = mRxDatabaseProvider;
  }

  @Override
  public void injectMembers(VideosFragment instance) {
    if (instance == null) {
      // A null fragment fails here, before either injector runs.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked again on every injection, so each fragment gets the instance it
    // supplies at that moment.
    instance.mRxDatabase = mRxDatabaseProvider.get();
  }

  public static MembersInjector<VideosFragment> create(MembersInjector<RecyclerViewFragment<VideosAdapter.ViewHolder, VideoFile>> supertypeInjector, Provider<RxDatabase> mRxDatabaseProvider) {  
      return new VideosFragment_MembersInjector(supertypeInjector, mRxDatabaseProvider);
  }
}
