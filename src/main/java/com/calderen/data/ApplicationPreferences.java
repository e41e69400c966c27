package com.calderen.data;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's SharedPreferences, through which components listen for preference changes.
 */
public class ApplicationPreferences {

    private final SharedPreferences sharedPreferences;
    // SharedPreferences holds its listeners weakly; these strong references keep them alive.
    private final Set<SharedPreferences.OnSharedPreferenceChangeListener> listeners = new HashSet<>();

    public ApplicationPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        listeners.add(listener);
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
        listeners.remove(listener);
    }
}
