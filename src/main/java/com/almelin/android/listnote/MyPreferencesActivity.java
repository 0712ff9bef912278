/*
 * Builds the settings screen from the preferences resource. It listens to Helper's shared
 * preferences while the screen lives, registering in onCreate and unregistering in onDestroy. A
 * change to note_view is flagged through Helper, and a change to remember_password sets the held
 * password again. Clicking backup opens BackupActivity. Clicking the other listened preference,
 * tutorial, relaunches ListNote to regenerate the tutorial and closes both screens.
 */
package com.almelin.android.listnote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * The settings that Helper reads, and the ways to the backups and to a new tutorial.
 */
public class MyPreferencesActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        findPreference("backup").setOnPreferenceClickListener(this);
        findPreference("tutorial").setOnPreferenceClickListener(this);
        Helper.preferences.registerOnSharedPreferenceChangeListener(this);
        Helper.tracker.trackPageView("/Preferences");
    }

    @Override
    protected void onDestroy() {
        Helper.preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("note_view".equals(key))
            Helper.setNoteViewChanged(true);
        else if ("remember_password".equals(key))
            Helper.setPassword(Helper.isPasswordRemembered() ? Helper.getPassword() : null);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if ("backup".equals(preference.getKey())) {
            startActivity(new Intent(this, BackupActivity.class));
        } else {
            // The intent is started from Helper.callingActivity, the screen that opened the
            // settings. That screen is then finished together with this one.
            Intent intent = new Intent(Helper.callingActivity, ListNote.class);
            intent.setAction("tutorial_regen");
            // This passes ListNote's tutorialCategory along with the tutorial_regen action.
            intent.putExtra("tutorial_delete_last", ListNote.tutorialCategory);
            Helper.callingActivity.startActivity(intent);
            Helper.callingActivity.finish();
            finish();
        }
        // True marks the click as handled for both preferences.
        return true;
    }
}
