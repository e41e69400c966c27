/*
 * Lists saved bookmarks loaded from the RxDatabase. Tapping one returns its URL to the calling
 * activity and closes that activity. Removing a bookmark deletes its photo file, its database row
 * and its adapter item. onCreate injects mRxDatabase, which fetchData and onRemoveItem both use.
 */
package com.calderen.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.calderen.CalderenApplication;
import com.calderen.R;
import com.calderen.data.model.Bookmark;
import com.calderen.ui.adapters.BookmarkAdapter;
import com.calderen.ui.adapters.base.ListAdapter;

import java.io.File;

import javax.inject.Inject;

import nl.nl2312.rxcupboard.RxDatabase;

public class BookmarksFragment extends RecyclerViewFragment<BookmarkAdapter.ViewHolder, Bookmark> implements ListAdapter.OnItemActionsListener<Bookmark> {

    @Inject
    RxDatabase mRxDatabase;

    public static BookmarksFragment newInstance() {
        BookmarksFragment fragment = new BookmarksFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mRxDatabase from the application's component.
        CalderenApplication.get().component().inject(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Routes the adapter's remove requests back to onRemoveItem.
        mAdapter.setItemsChangedListener(this);
    }

    @Override
    protected void onDataItemClicked(View view, Bookmark dataItem, int position) {
        Intent intent = new Intent();
        // The caller reads the URL under the "ARG_URL" key from the RESULT_OK intent.
        intent.putExtra("ARG_URL", dataItem.getUrl());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected ListAdapter<BookmarkAdapter.ViewHolder, Bookmark> getAdapter() {
        return new BookmarkAdapter(this);
    }

    @Override
    protected void fetchData() {
        addAll(mRxDatabase.query(Bookmark.class));
    }

    @Override
    protected int getAdMobId() {
        return R.string.admob_banner_ad_unit_id_bookmarks;
    }

    @Override
    public void onRemoveItem(Bookmark bookmark) {
        // The boolean from delete is ignored, so the database row and list item are removed even
        // if the photo file could not be deleted.
        File file = new File(bookmark.getPhoto());
        file.delete();
        mRxDatabase.delete(bookmark);
        mAdapter.remove(bookmark);
    }
}
