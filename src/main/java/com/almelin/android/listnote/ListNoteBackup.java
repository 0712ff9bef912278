package com.almelin.android.listnote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The main screen over a backup's notes, once the backup's password, if it has one, is given. A
 * row's Restore copies its note into the live ones.
 */
public class ListNoteBackup extends ListNote {
    @Override
    protected void initDatabase() {
        database = Helper.getBackupDatabase();
    }

    @Override
    protected void handleIntent() {
        // The launch actions are the main screen's, not this screen's.
    }

    @Override
    protected void trackHomeScreen() {
        Helper.tracker.trackPageView("/ListNoteBackup");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Helper.loadBackup(Helper.getBackupPassword(), true))
            return;
        // Nothing of the backup shows until its password is given.
        findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
        if (savedInstanceState == null)
            startActivityForResult(new Intent(this, PasswordEntry.class)
                    .putExtra("class_name", getClass().getSimpleName()), 8264);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 8264 && resultCode != RESULT_OK)
            finish();
        else if (requestCode == 8264)
            findViewById(android.R.id.content).setVisibility(View.VISIBLE);
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
