/*
 * Unpacks the file of BackupActivity's selected entry through Helper. On an I/O failure it logs
 * the error, shows a toast and stops. Otherwise it turns BackupActivity's password setting on when
 * the unpacked backup holds a non-empty encoded value, and then starts the restore.
 */
package com.almelin.android.listnote;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

/** Restore confirmed: unpacks the backup, then restores it, through its password if it has one. */
class RestoreClickListener implements DialogInterface.OnClickListener {
    private final BackupActivity activity;

    RestoreClickListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Helper.unpackBackup(activity.selectedEntry.getPath());
        } catch (IOException e) {
            Log.e("RestoreClickListener", "Could not unpack backup", e);
            Toast.makeText(activity, R.string.backup_msg_failed, Toast.LENGTH_SHORT).show();
            // Returning here means a failed unpack never reaches the password check or the
            // restore.
            return;
        }
        activity.setPasswordEnabled(!Helper.isEmpty(BackupActivity.readEncodedValue()));
        BackupActivity.startRestore(activity);
    }
}
