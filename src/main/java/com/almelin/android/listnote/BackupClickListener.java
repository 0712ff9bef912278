/*
 * Handles a click on the backup button by checking storage, writing a backup through
 * Helper.makeBackup, and showing a short toast for the outcome: done, no storage, or failed (an
 * IOException is logged). The list is then reloaded from the storage root.
 */
package com.almelin.android.listnote;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

/** The backup button writes a new backup and lists it. */
class BackupClickListener implements View.OnClickListener {
    private final BackupActivity activity;

    BackupClickListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Stays "done" unless one of the branches below replaces it.
        int message = R.string.backup_msg_done;
        if (!BackupActivity.isStorageAvailable()) {
            message = R.string.backup_msg_no_storage;
        } else {
            try {
                Helper.makeBackup();
            } catch (IOException e) {
                Log.e("BackupClickListener", "Backup failed", e);
                message = R.string.backup_msg_failed;
            }
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // Reloads in every case, so a new backup file shows at once.
        activity.loadStorageRoot();
    }
}
