/*
 * Shows a list of VideoFile items as rows with name, size, thumbnail and a logo for the video's
 * domain. onCreateViewHolder inflates a row, builds the ViewHolder (which binds its views through
 * ButterKnife) and attaches click handlers. bindView then fills the views for each model. The
 * overflow button opens a popup menu whose choices OnOverflowMenuItemClickListener handles for the
 * VideoFile read from the row's tag, so that tag must hold the item before the button is tapped.
 */
package com.calderen.ui.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calderen.R;
import com.calderen.data.model.VideoFile;
import com.calderen.ui.activities.PlayerActivity;
import com.calderen.ui.adapters.base.ListAdapter;
import com.calderen.utils.ShareUtils;
import com.calderen.utils.Utils;

public class VideosAdapter extends ListAdapter<VideosAdapter.ViewHolder, VideoFile> implements View.OnClickListener {

    public static final String HTTPS_LOGO_CLEARBIT_API = "https://logo.clearbit.com/%s";
    /**
     * Scopes Glide loads, and supplies the context and startActivity for the menu actions.
     */
    Fragment mFragment;

    public VideosAdapter(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_downloaded_video, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        // Taps on the whole row go to this adapter's onClick.
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The item is read at click time rather than captured here, because a recycled
                // holder shows different items over time.
                VideoFile videoFile = (VideoFile) viewHolder.itemView.getTag();

                PopupMenu popupMenu = new PopupMenu(v.getContext(), viewHolder.overflow);
                popupMenu.getMenuInflater().inflate(R.menu.menu_item_video, popupMenu.getMenu());
                // A new listener is made for each popup, carrying the file that was current when
                // the button was tapped.
                popupMenu.setOnMenuItemClickListener(new OnOverflowMenuItemClickListener(videoFile));
                // The play-in-app entry is visible only when isUseExternalPlayer() returns true
                // for this file.
                popupMenu.getMenu().findItem(R.id.action_plan_in_app).setVisible(videoFile.isUseExternalPlayer());
                popupMenu.show();
            }
        });
        return viewHolder;
    }

    @Override
    public void bindView(final ViewHolder holder, final VideoFile model) {
        holder.titleView.setText(model.getFileName());
        // The size shows in sizeView, which is the date_view view.
        holder.sizeView.setText(Utils.humanReadableByteCount(model.getSize(), true));
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Glide loads run only when a path or domain exists; with null the image view's pending
        // load is cancelled and the view cleared, so a recycled holder shows nothing of before.
        if (model.getThumbnailPath() != null) {
            Glide.with(mFragment).load(model.getThumbnailPath()).into(holder.imageView);
        } else {
            Glide.clear(holder.imageView);
        }

        if (model.getDomainName() != null) {
            Glide.with(mFragment).load(String.format(HTTPS_LOGO_CLEARBIT_API, model.getDomainName())).into(holder.domainView);
        } else {
            Glide.clear(holder.domainView);
        }
    }

    /**
     * Holds one row's views; the constructor fills the fields through ButterKnife.bind, so they
     * are set as soon as the holder exists.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.thumbnail_view)
        ImageView imageView;

        @Bind(R.id.title_view)
        TextView titleView;

        @Bind(R.id.date_view)
        TextView sizeView;

        @Bind(R.id.domain_view)
        ImageView domainView;

        @Bind(R.id.overflow_view)
        ImageButton overflow;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class OnOverflowMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        VideoFile mVideoFile;

        public OnOverflowMenuItemClickListener(VideoFile videoFile) {
            mVideoFile = videoFile;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_remove:
                    if (mItemsChangedListener != null) {
                        mItemsChangedListener.onRemoveItem(mVideoFile);
                    }
                    break;
                case R.id.action_share_video:
                    // Shares the file at its saved path.
                    ShareUtils.shareVideo(mVideoFile.getSavedPath(), mFragment.getContext());
                    break;
                case R.id.action_plan_in_app: {
                    Intent intent = new Intent(mFragment.getContext(), PlayerActivity.class);
                    // The player receives the saved path as the intent's data Uri.
                    intent.setData(Uri.parse(mVideoFile.getSavedPath()));
                    mFragment.startActivity(intent);
                    break;
                }
            }
            return false;
        }
    }


}
