/*
 * Shows the about screen, filling the about_version text from the about_version format string and
 * the build's version name; BaseActivity supplies injection and the app lock check.
 */
package com.calderen.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.calderen.BuildConfig;
import com.calderen.R;
import com.calderen.ui.activities.base.BaseActivity;

/**
 * Shows the app name and its version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version))
                .setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
    }
}
