/*
 * Callback for a tap on a list row, giving the tapped view, its item and position.
 */
package com.calderen.ui.adapters.base;

import android.view.View;

public interface OnRecyclerViewItemClickListener<Model> {
    void onItemClick(final View view, Model model, final int position);
}
