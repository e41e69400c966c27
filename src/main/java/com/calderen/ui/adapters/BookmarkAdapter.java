/*
 * Adapter that shows bookmarks as rows with a URL title and a thumbnail, each row having an
 * overflow popup for removing or sharing. onCreateViewHolder inflates a row and wires its
 * listeners once, and bindView fills the row for each bookmark. The overflow menu reads the
 * bookmark from the row's tag at click time, so a recycled holder acts on whichever bookmark it
 * currently shows. Removal goes through the inherited mItemsChangedListener, and sharing goes
 * through ShareUtils with the fragment kept in mFragment.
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
import com.calderen.data.model.Bookmark;
import com.calderen.ui.adapters.base.ListAdapter;
import com.calderen.utils.ShareUtils;

public class BookmarkAdapter extends ListAdapter<BookmarkAdapter.ViewHolder, Bookmark> implements View.OnClickListener {

    /**
     * Fragment that scopes the Glide requests and supplies the context for sharing; the adapter
     * holds it for its whole life.
     */
    Fragment mFragment;

    public BookmarkAdapter(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public BookmarkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.view_bookmark, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);
        // Row clicks are sent to this adapter, which acts as the listener.
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is read on each click rather than captured here, because this holder is
                // rebound to other bookmarks as the list scrolls.
                Bookmark bookmark = (Bookmark) viewHolder.itemView.getTag();
                PopupMenu popupMenu = new PopupMenu(view.getContext(), viewHolder.overflow);
                popupMenu.getMenuInflater().inflate(R.menu.menu_item_bookmark, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new OnOverflowMenuItemClickListener(bookmark));
                popupMenu.show();
            }
        });
        return viewHolder;
    }


    /**
     * A new instance is made for each popup, so it carries only the bookmark that the menu was
     * opened for.
     */
    public class OnOverflowMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        Bookmark mBookmark;

        public OnOverflowMenuItemClickListener(Bookmark bookmark) {
            mBookmark = bookmark;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_remove:
                    // When no listener is set, the remove choice is skipped without any effect.
                    if (mItemsChangedListener != null)
                        mItemsChangedListener.onRemoveItem(mBookmark);
                    break;
                case R.id.action_share:
                    ShareUtils.shareTextUrl(mBookmark.getUrl(), mFragment.getContext());
                    break;
            }
            return false;
        }
    }

    @Override
    public void bindView(BookmarkAdapter.ViewHolder viewHolder, Bookmark model) {
        viewHolder.titleView.setText(model.getUrl());
        // With no photo the image view's pending load is cancelled and the view cleared, so a
        // recycled row does not keep the previous bookmark's thumbnail.
        if (model.getPhoto() != null)
            Glide.with(mFragment).load(model.getPhoto()).centerCrop().into(viewHolder.imageView);
        else
            Glide.clear(viewHolder.imageView);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.title_view)
        TextView titleView;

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
