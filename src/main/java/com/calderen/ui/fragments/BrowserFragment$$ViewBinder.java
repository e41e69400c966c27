/*
 * Performs BrowserFragment's ButterKnife.bind: it looks up the three required views by id, casts
 * them into the fragment's fields, and wires the show-more view's click to
 * onShowMoreDownloadsClicked. unbind nulls the same fields, so after ButterKnife.unbind the
 * fragment holds no view references.
 */
package com.calderen.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calderen.R;

public class BrowserFragment$$ViewBinder<T extends com.calderen.ui.fragments.BrowserFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout; the text names the field for
    // that error.
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.potential_downloads_view, "field 'potentialDownloadsView'");
    target.potentialDownloadsView = finder.castView(view, R.id.potential_downloads_view, "field 'potentialDownloadsView'");
    view = finder.findRequiredView(source, R.id.show_more_downloads_view, "method 'onShowMoreDownloadsClicked'");
    // The debouncing listener drops rapid repeat clicks, so the downloads screen is not opened
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onShowMoreDownloadsClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.webView = null;
    target.progressBar = null;
    target.potentialDownloadsView = null;
  }
}
