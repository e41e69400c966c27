/*
 * Shows the stored PhotoFile rows in the shared list screen and deletes a photo when the adapter
 * reports its removal. onCreate injects the RxDatabase before the view exists. The base
 * onViewCreated then runs fetchData, which queries every PhotoFile into the adapter, and only
 * after that does this fragment register as the adapter's items-changed listener. Removal deletes
 * the image file, then its database row, then its list entry.
 */
package com.calderen.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.calderen.CalderenApplication;
import com.calderen.R;
import com.calderen.data.model.PhotoFile;
import com.calderen.ui.activities.GalleryActivity;
import com.calderen.ui.adapters.PhotosAdapter;
import com.calderen.ui.adapters.base.ListAdapter;
import com.calderen.utils.analytics.Analytics;

import java.io.File;

import javax.inject.Inject;

import nl.nl2312.rxcupboard.RxDatabase;


/**
 * The Photos tab: every stored PhotoFile; a tap opens the gallery pager at that photo.
 */
public class PhotosFragment extends RecyclerViewFragment<PhotosAdapter.ViewHolder, PhotoFile> implements ListAdapter.OnItemActionsListener<PhotoFile> {

    @Inject
    RxDatabase mRxDatabase;

    public static PhotosFragment newInstance() {
        PhotosFragment fragment = new PhotosFragment();
        // An empty argument bundle, so getArguments is never null for this fragment.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, because its fetchData reads mRxDatabase.
        CalderenApplication.get().component().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter.setItemsChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen by its simple class name each time it comes to the front.
        Analytics.screen(getClass().getSimpleName());
    }

    @Override
    protected void onDataItemClicked(View view, PhotoFile dataItem, int position) {
        // The gallery queries the same table in the same order, so the position carries over.
        GalleryActivity.startGalleryActivity(view, getActivity(), position);
    }

    @Override
    protected ListAdapter<PhotosAdapter.ViewHolder, PhotoFile> getAdapter() {
        return new PhotosAdapter(this);
    }

    @Override
    protected void fetchData() {
        addAll(mRxDatabase.query(PhotoFile.class));
    }

    @Override
    protected int getAdMobId() {
        return R.string.admob_banner_ad_unit_id_photos;
    }

    @Override
    public void onRemoveItem(PhotoFile photoFile) {
        new File(photoFile.getSavedPath()).delete();
        mRxDatabase.delete(photoFile);
        // Removing from the adapter fires onItemRangeRemoved in the base class, so the empty view
        // shows once the last photo is gone.
        mAdapter.remove(photoFile);
    }
}
