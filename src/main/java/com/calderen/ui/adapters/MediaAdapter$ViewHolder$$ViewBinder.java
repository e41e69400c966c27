/*
 * Fills a MediaAdapter.ViewHolder's four view fields from a row view and clears them again: bind
 * finds each id in the source and casts it to the field type, and unbind nulls the same four
 * fields so the holder no longer references the row's views.
 */
package com.calderen.ui.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calderen.R;

public class MediaAdapter$ViewHolder$$ViewBinder<T extends MediaAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If an id is missing, findRequiredView fails and puts the quoted field description in its
    // message.
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.size_view, "field 'sizeView'");
    target.sizeView = finder.castView(view, R.id.size_view, "field 'sizeView'");
    view = finder.findRequiredView(source, R.id.thumbnail_view, "field 'thumbnailView'");
    target.thumbnailView = finder.castView(view, R.id.thumbnail_view, "field 'thumbnailView'");
    view = finder.findRequiredView(source, R.id.download_button, "field 'downloadButton'");
    target.downloadButton = finder.castView(view, R.id.download_button, "field 'downloadButton'");
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.sizeView = null;
    target.thumbnailView = null;
    target.downloadButton = null;
  }
}
