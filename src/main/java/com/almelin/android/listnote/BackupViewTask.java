/*
 * Unpacks the chosen backup on a background thread with Helper.unpackBackup, then back on the UI
 * thread either opens ListNoteBackup or shows a failure toast. An IOException is logged and
 * becomes false, so onPostExecute needs only the Boolean.
 */
package com.almelin.android.listnote;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

/** Unpacks a backup and opens its notes in ListNoteBackup. */
class BackupViewTask extends AsyncTask<BackupEntry, Void, Boolean> {
    private final BackupActivity activity;

    BackupViewTask(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(BackupEntry... entries) {
        try {
            // Only the first entry passed to execute is used.
            Helper.unpackBackup(entries[0].getPath());
            return true;
        } catch (IOException e) {
            Log.e("BackupViewTask", "Could not unpack " + entries[0].getPath(), e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean unpacked) {
        if (unpacked) {
            // Any backup password held from an earlier view is cleared before the new backup's
            // notes open.
            Helper.setBackupPassword(null);
            activity.startActivity(new Intent(activity, ListNoteBackup.class));
        } else {
            Toast.makeText(activity, R.string.backup_msg_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
