/*
 * Adapts DownloadItems into rows, each an inflated DownloadView. A plain row click goes to the
 * inherited onClick, which reads the item back from the tag that onBindViewHolder set. A row's
 * cancel button removes its item through remove, so the list and the RecyclerView drop it
 * together.
 */
package com.calderen.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calderen.R;
import com.calderen.data.model.DownloadItem;
import com.calderen.ui.adapters.base.ListAdapter;
import com.calderen.ui.views.DownloadView;

/**
 * Lists downloads, one DownloadView per item; a cancelled download leaves the list.
 */
public class DownloadAdapter extends ListAdapter<DownloadAdapter.ViewHolder, DownloadItem> implements View.OnClickListener {

    Fragment mFragment;

    public DownloadAdapter(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        DownloadView downloadView = (DownloadView) inflater.inflate(R.layout.view_download_item, parent, false);
        // The adapter handles plain row clicks, while the DownloadView keeps the clicks of its own
        // pause and cancel buttons.
        downloadView.setOnClickListener(this);
        downloadView.setOnCancelListener(new OnItemActionsListener<DownloadItem>() {
            @Override
            public void onRemoveItem(DownloadItem item) {
                // remove finds the item by equals; if the item is no longer in the list, nothing
                // changes.
                remove(item);
            }
        });
        return new ViewHolder(downloadView);
    }

    @Override
    public void bindView(ViewHolder viewHolder, DownloadItem model) {
        viewHolder.downloadView.bind(model);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        DownloadView downloadView;

        /**
         * Keeps a typed reference so bindView can call bind without casting itemView.
         */
        public ViewHolder(DownloadView itemView) {
            super(itemView);
            downloadView = itemView;
        }
    }
}
