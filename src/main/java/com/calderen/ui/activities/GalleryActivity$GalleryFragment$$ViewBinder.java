/*
 * Binds one gallery page: looks up the zoomable image view and the progress bar into the
 * fragment's fields and routes clicks on the content view to onContentViewClicked. unbind nulls
 * only the two fields; the click listener stays attached to the content view.
 */
package com.calderen.ui.activities;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calderen.R;

import uk.co.senab.photoview.PhotoView;

public class GalleryActivity$GalleryFragment$$ViewBinder<T extends GalleryActivity.GalleryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view, "field 'mImageView'");
    target.mImageView = finder.<PhotoView>castView(view, R.id.image_view, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.<ProgressBar>castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.content_view, "method 'onContentViewClicked'");
    // DebouncingOnClickListener ignores a click that follows the previous one too closely, so a
    // burst of rapid taps reaches the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContentViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mProgressBar = null;
  }
}
