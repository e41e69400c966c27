/*
 * Shows the stored VideoFile rows in the shared list screen, opens a tapped video in a player, and
 * deletes a video when the adapter reports its removal. onCreate injects the RxDatabase. The base
 * onViewCreated then fetches every VideoFile before this fragment registers as the adapter's
 * items-changed listener. Removal deletes the file, then the database row, then the list entry.
 */
package com.calderen.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.calderen.CalderenApplication;
import com.calderen.R;
import com.calderen.data.model.VideoFile;
import com.calderen.ui.activities.PlayerActivity;
import com.calderen.ui.adapters.VideosAdapter;
import com.calderen.ui.adapters.base.ListAdapter;
import com.calderen.utils.PrefUtils;
import com.calderen.utils.ShareUtils;
import com.calderen.utils.analytics.Analytics;

import java.io.File;

import javax.inject.Inject;

import nl.nl2312.rxcupboard.RxDatabase;


/**
 * The Videos tab: every stored VideoFile; a tap plays it in PlayerActivity or an external player.
 */
public class VideosFragment extends RecyclerViewFragment<VideosAdapter.ViewHolder, VideoFile> implements ListAdapter.OnItemActionsListener<VideoFile> {

    @Inject
    RxDatabase mRxDatabase;

    public static VideosFragment newInstance() {
        VideosFragment fragment = new VideosFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed before onViewCreated, because its fetchData reads mRxDatabase.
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
        Analytics.screen(getClass().getSimpleName());
    }

    @Override
    protected void onDataItemClicked(View view, VideoFile videoFile, int position) {
        // The built-in player is used only when both conditions hold; if the preference is off or
        // the file is flagged, the video goes to ShareUtils' view intent instead.
        Intent intent;
        // Files the built-in player failed on are marked useExternalPlayer by PlayerActivity.
        if (PrefUtils.shouldUseBuiltInPlayer(getContext()) && !videoFile.isUseExternalPlayer()) {
            intent = new Intent(getContext(), PlayerActivity.class);
            // PlayerActivity receives the saved file path as the intent's data.
            intent.setData(Uri.parse(videoFile.getSavedPath()));
        } else {
            intent = ShareUtils.viewVideoIntent(getContext(), videoFile.getSavedPath());
        }
        startActivity(intent);
    }

    @Override
    protected ListAdapter<VideosAdapter.ViewHolder, VideoFile> getAdapter() {
        return new VideosAdapter(this);
    }

    @Override
    protected void fetchData() {
        addAll(mRxDatabase.query(VideoFile.class));
    }

    @Override
    protected int getAdMobId() {
        return R.string.admob_banner_ad_unit_id_videos;
    }

    @Override
    public void onRemoveItem(VideoFile videoFile) {
        new File(videoFile.getSavedPath()).delete();
        mRxDatabase.delete(videoFile);
        // This removal fires onItemRangeRemoved in the base class, which shows the empty view once
        // no videos are left.
        mAdapter.remove(videoFile);
    }
}
