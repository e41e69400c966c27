/*
 * Shows one scrolling list of found media. The activity adds a MediaListFragment once, and that
 * fragment builds a RecyclerView whose MediaAdapter receives the videos list and then the images
 * list from the activity's intent, so videos come before images.
 */
package com.calderen.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calderen.R;
import com.calderen.data.model.Media;
import com.calderen.ui.activities.base.BaseActivity;
import com.calderen.ui.adapters.MediaAdapter;
import com.calderen.utils.AppConsts;

import java.util.List;

/**
 * Lists the videos and images found on a page (the "videos" and "images" extras), each with a
 * download button.
 */
public class AvailableDownloadsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_downloads);
        setTitle(R.string.title_available_downloads);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the existing one, and adding again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new MediaListFragment()).commit();
        }
    }

    /** Hosts the list: MediaAdapter loads thumbnails through its fragment. */
    public static class MediaListFragment extends Fragment {

        @Override
        @SuppressWarnings("unchecked")
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            MediaAdapter adapter = new MediaAdapter(this);
            // The cast is unchecked: these extras must hold Lists of Media, and the order of the
            // two addAll calls sets the order on screen.
            adapter.addAll((List<Media>) getActivity().getIntent().getSerializableExtra(AppConsts.KEY_VIDEOS));
            adapter.addAll((List<Media>) getActivity().getIntent().getSerializableExtra(AppConsts.KEY_IMAGES));
            recyclerView.setAdapter(adapter);
            return recyclerView;
        }
    }
}
