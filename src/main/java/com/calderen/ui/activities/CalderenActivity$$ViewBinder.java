/*
 * Connects the four views of CalderenActivity's layout to its fields and lets go of them again.
 * bind looks up each view by resource id with findRequiredView, then casts it to the field's type.
 * The description string passed with each call names the field it fills. unbind sets the same four
 * fields back to null so the activity stops holding the views. bind must run after the layout is
 * set.
 */
package com.calderen.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.calderen.R;
import com.calderen.ui.views.ClearableEditText;

public class CalderenActivity$$ViewBinder<T extends CalderenActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.urlView, "field 'mUrlView'");
    target.mUrlView = finder.castView(view, R.id.urlView, "field 'mUrlView'");
    view = finder.findRequiredView(source, R.id.bottom_navigation, "field 'bottomNavigation'");
    target.bottomNavigation = finder.castView(view, R.id.bottom_navigation, "field 'bottomNavigation'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mContainer = null;
    target.mUrlView = null;
    target.bottomNavigation = null;
  }
}
