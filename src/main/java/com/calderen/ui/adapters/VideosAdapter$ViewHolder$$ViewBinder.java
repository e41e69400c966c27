/*
 * Finds the five views a VideosAdapter.ViewHolder needs inside a row and stores them on the
 * holder's fields, then nulls those fields in unbind. bind must run before the holder reads any of
 * them, and each lookup is required, so a layout missing one of these ids fails at bind time.
 */
package com.calderen.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.calderen.R;

public class VideosAdapter$ViewHolder$$ViewBinder<T extends VideosAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumbnail_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.thumbnail_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    // The view with id date_view goes into sizeView, which VideosAdapter fills with the file size
    // text.
    view = finder.findRequiredView(source, R.id.date_view, "field 'sizeView'");
    target.sizeView = finder.castView(view, R.id.date_view, "field 'sizeView'");
    view = finder.findRequiredView(source, R.id.domain_view, "field 'domainView'");
    target.domainView = finder.castView(view, R.id.domain_view, "field 'domainView'");
    view = finder.findRequiredView(source, R.id.overflow_view, "field 'overflow'");
    target.overflow = finder.castView(view, R.id.overflow_view, "field 'overflow'");
  }

  /**
   * Clears all five references so the holder no longer keeps the row's views.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.titleView = null;
    target.sizeView = null;
    target.domainView = null;
    target.overflow = null;
  }
}
