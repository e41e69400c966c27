/*
 * Fills the injected fields of a BookmarksFragment. injectMembers first runs the injector for the
 * RecyclerViewFragment superclass, then sets mRxDatabase from its provider. create is a static
 * factory with the same arguments as the constructor.
 */
package com.calderen.ui.fragments;

import com.calderen.data.model.Bookmark;
import com.calderen.ui.adapters.BookmarkAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.nl2312.rxcupboard.RxDatabase;

public final class BookmarksFragment_MembersInjector implements MembersInjector<BookmarksFragment> {
  private final MembersInjector<RecyclerViewFragment<BookmarkAdapter.ViewHolder, Bookmark>> supertypeInjector;
  private final Provider<RxDatabase> mRxDatabaseProvider;

  public BookmarksFragment_MembersInjector(MembersInjector<RecyclerViewFragment<BookmarkAdapter.ViewHolder, Bookmark>> supertypeInjector, Provider<RxDatabase> mRxDatabaseProvider) {  
    // These asserts check for null only when Java assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mRxDatabaseProvider != null;
    this.mRxDatabaseProvider = mRxDatabaseProvider;
  }

  @Override
  public void injectMembers(BookmarksFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    // A new get() call is made for each injection, so the instance received depends on the
    // provider's scope.
    instance.mRxDatabase = mRxDatabaseProvider.get();
  }

  public static MembersInjector<BookmarksFragment> create(MembersInjector<RecyclerViewFragment<BookmarkAdapter.ViewHolder, Bookmark>> supertypeInjector, Provider<RxDatabase> mRxDatabaseProvider) {  
      return new BookmarksFragment_MembersInjector(supertypeInjector, mRxDatabaseProvider);
  }
}
