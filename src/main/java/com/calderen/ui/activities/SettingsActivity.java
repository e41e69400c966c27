package com.calderen.ui.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.calderen.R;
import com.calderen.ui.activities.base.BaseActivity;

/**
 * Shows res/xml/preferences.xml; every change is written to the default preferences, where
 * PrefUtils reads it.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
