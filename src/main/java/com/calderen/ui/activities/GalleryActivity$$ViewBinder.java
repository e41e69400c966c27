/*
 * Looks up the gallery screen's pager, page indicator text and toolbar in a view source by
 * resource id and stores them into the target activity's fields; unbind sets those same three
 * fields back to null.
 */
package com.calderen.ui.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calderen.R;

public class GalleryActivity$$ViewBinder<T extends GalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description names the field in the error raised when the id cannot be
    // found, so all three views must exist in the layout.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.<ViewPager>castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicatorText'");
    target.mIndicatorText = finder.<TextView>castView(view, R.id.indicator, "field 'mIndicatorText'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mIndicatorText = null;
    target.mToolbar = null;
  }
}
