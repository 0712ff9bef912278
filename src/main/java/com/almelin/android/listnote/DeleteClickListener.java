/*
 * Runs when the delete confirmation is accepted: it removes the selected backup's .id file and
 * then the backup itself. It reports only whether the backup file went, and reloads the list.
 */
package com.almelin.android.listnote;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

/** Delete confirmed: removes the backup and its .id file. */
class DeleteClickListener implements DialogInterface.OnClickListener {
    private final BackupActivity activity;

    DeleteClickListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String path = activity.selectedEntry.getPath();
        // The .id path is the backup path with its extension swapped, e.g. listnote-42.bak gives
        // listnote-42.id; whether that delete succeeds is not checked.
        new File(Helper.removeExtension(path) + ".id").delete();
        boolean deleted = new File(path).delete();
        Toast.makeText(activity, deleted ? R.string.backup_msg_deleted : R.string.backup_msg_failed,
                Toast.LENGTH_SHORT).show();
        // The list is reloaded even after a failed delete.
        activity.loadStorageRoot();
    }
}
