/*
 * Adapter listing media entries, each row showing a title, a size text, a thumbnail and a download
 * button. The button's listener marks the entry's downloadData as InProgress and starts
 * DownloadService. bindView reads that same state to keep the button hidden, so after rows are
 * recycled the marker on the shared Media object decides the button's visibility, not the view.
 */
package com.calderen.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calderen.R;
import com.calderen.data.model.DownloadItem;
import com.calderen.data.model.DownloadState;
import com.calderen.data.model.Media;
import com.calderen.download.DownloadService;
import com.calderen.ui.adapters.base.ListAdapter;
import com.calderen.utils.Utils;

public class MediaAdapter extends ListAdapter<MediaAdapter.ViewHolder, Media> implements View.OnClickListener {

    Fragment mFragment;

    public MediaAdapter(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public MediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.view_media, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read from the row's tag at click time because the holder is reused
                // for other positions; the tag must hold a Media, or the cast fails.
                Media media = (Media) itemView.getTag();
                media.downloadData.state = DownloadState.InProgress;
                DownloadService.startDownload(v.getContext(), new DownloadItem(media.orginalMediaPath));
                // Hiding the clicked button gives immediate feedback, and bindView keeps the same
                // result on later binds through the InProgress state.
                v.setVisibility(View.GONE);
            }
        });
        return viewHolder;
    }

    @Override
    public void bindView(MediaAdapter.ViewHolder viewHolder, Media model) {
        viewHolder.titleView.setText(model.orginalMediaPath);
        viewHolder.sizeView.setText(Utils.humanReadableByteCount(model.size, true));
        // model.photo must not be null; only its photoUrl may be, and in that case a fixed video
        // drawable is shown instead.
        if (model.photo.photoUrl != null) {
            Glide.with(mFragment).load(model.photo.photoUrl).into(viewHolder.thumbnailView);
        } else {
            viewHolder.thumbnailView.setImageResource(R.drawable.ic_video_gallery);
        }
        // Any state other than InProgress shows the button again, so a recycled row does not keep
        // a button hidden for another entry.
        if (model.downloadData.state == DownloadState.InProgress) {
            viewHolder.downloadButton.setVisibility(View.GONE);
        } else
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.title_view)
        TextView titleView;

        @Bind(R.id.size_view)
        TextView sizeView;

        @Bind(R.id.thumbnail_view)
        ImageView thumbnailView;

        @Bind(R.id.download_button)
        Button downloadButton;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
