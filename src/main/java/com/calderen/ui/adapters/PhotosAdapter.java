/*
 * Adapter for saved photo files, where each row shows the source URL, the file size, a thumbnail
 * loaded from the saved path and an overflow popup. onCreateViewHolder wires the row and overflow
 * listeners once. The overflow handler reads the PhotoFile from the row's tag when clicked and
 * opens a menu whose listener holds that file. Choosing remove hands the file to the inherited
 * mItemsChangedListener, and choosing share passes it to ShareUtils with the fragment's context.
 */
package com.calderen.ui.adapters;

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
import com.calderen.data.model.PhotoFile;
import com.calderen.ui.adapters.base.ListAdapter;
import com.calderen.utils.ShareUtils;
import com.calderen.utils.Utils;

public class PhotosAdapter extends ListAdapter<PhotosAdapter.ViewHolder, PhotoFile> implements View.OnClickListener {

    /**
     * Fragment that scopes the Glide loads and supplies the context for sharing.
     */
    Fragment mFragment;

    public PhotosAdapter(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public PhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.view_downloaded_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the tag on each click keeps the menu tied to the photo currently bound,
                // since the holder is reused as the list scrolls.
                PhotoFile photoFile = (PhotoFile) viewHolder.itemView.getTag();
                PopupMenu popupMenu = new PopupMenu(view.getContext(), viewHolder.overflow);
                popupMenu.getMenuInflater().inflate(R.menu.menu_item_photo, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new OnOverflowMenuItemClickListener(photoFile));
                popupMenu.show();
            }
        });
        return viewHolder;
    }


    /**
     * One instance is made for each popup, bound to the single file that popup was opened for.
     */
    public class OnOverflowMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        PhotoFile mPhotoFile;

        public OnOverflowMenuItemClickListener(PhotoFile photoFile) {
            mPhotoFile = photoFile;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_remove:
                    // Without a listener, the remove choice does nothing.
                    if (mItemsChangedListener != null)
                        mItemsChangedListener.onRemoveItem(mPhotoFile);
                    break;
                case R.id.action_share_photo:
                    ShareUtils.shareImage(mPhotoFile, mFragment.getContext());
                    break;
            }
            return false;
        }
    }

    @Override
    public void bindView(PhotosAdapter.ViewHolder viewHolder, PhotoFile model) {
        viewHolder.titleView.setText(model.getSrcUrl());
        // sizeView, which is bound to date_view, displays the formatted byte count of the file.
        viewHolder.sizeView.setText(Utils.humanReadableByteCount(model.getSize(), true));
        // Each bind starts a load from the saved path into the image view, which replaces the
        // image a recycled row was showing.
        Glide.with(mFragment).load(model.getSavedPath()).into(viewHolder.imageView);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.title_view)
        TextView titleView;

        @Bind(R.id.date_view)
        TextView sizeView;

        @Bind(R.id.thumbnail_view)
        ImageView imageView;

        @Bind(R.id.overflow_view)
        ImageButton overflow;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
