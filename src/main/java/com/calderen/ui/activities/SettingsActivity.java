package com.calderen.ui.activities;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.calderen.R;
import com.calderen.ui.activities.base.BaseActivity;
import com.calderen.utils.PrefUtils;

/**
 * Shows res/xml/preferences.xml; every change is written to the default preferences, where
 * PrefUtils reads it. An empty download folder shows the folder in use, so OK keeps it.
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
            EditTextPreference downloadFolder = (EditTextPreference) findPreference(PrefUtils.PREF_EXTERNAL_FILES_DIR);
            if (TextUtils.isEmpty(downloadFolder.getText())) {
                downloadFolder.setText(PrefUtils.getExternalFilesDirName(getActivity()));
            }
        }
    }
}
