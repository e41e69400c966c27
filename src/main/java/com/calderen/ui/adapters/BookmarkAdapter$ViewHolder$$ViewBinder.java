/*
 * Fills a BookmarkAdapter.ViewHolder's three view fields from a row view and clears them again:
 * bind looks each id up in the source and casts it to the field's type, and unbind nulls the same
 * fields so the holder drops its view references.
 */
package com.calderen.ui.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calderen.R;

public class BookmarkAdapter$ViewHolder$$ViewBinder<T extends BookmarkAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent and uses the quoted field description in its
    // message; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.thumbnail_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.thumbnail_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.overflow_view, "field 'overflow'");
    target.overflow = finder.castView(view, R.id.overflow_view, "field 'overflow'");
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.titleView = null;
    target.overflow = null;
  }
}
