/*
 * Hosts the bookmarks list in R.id.container.
 */
package com.calderen.ui.activities;

import android.os.Bundle;

import com.calderen.R;
import com.calderen.ui.activities.base.BaseActivity;
import com.calderen.ui.fragments.BookmarksFragment;

/**
 * Hosts BookmarksFragment, which returns the picked URL under "ARG_URL".
 */
public class BookmarksActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        // The fragment is added only on a fresh start; after recreation the restored one is kept,
        // so the list does not appear twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, BookmarksFragment.newInstance())
                    .commit();
        }
    }
}
