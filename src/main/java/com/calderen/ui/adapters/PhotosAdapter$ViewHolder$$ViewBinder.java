/*
 * Fills a PhotosAdapter.ViewHolder's four view fields from a row view and clears them again: bind
 * looks each id up in the source and casts it to the field type, and unbind nulls the same fields.
 */
package com.calderen.ui.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calderen.R;

public class PhotosAdapter$ViewHolder$$ViewBinder<T extends PhotosAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumbnail_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.thumbnail_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    // sizeView is found under date_view, matching the id given on that field in
    // PhotosAdapter.ViewHolder; findRequiredView fails if that id is absent.
    view = finder.findRequiredView(source, R.id.date_view, "field 'sizeView'");
    target.sizeView = finder.castView(view, R.id.date_view, "field 'sizeView'");
    view = finder.findRequiredView(source, R.id.overflow_view, "field 'overflow'");
    target.overflow = finder.castView(view, R.id.overflow_view, "field 'overflow'");
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.titleView = null;
    target.sizeView = null;
    target.overflow = null;
  }
}
