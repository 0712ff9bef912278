/*
 * OK button of the backup-folder dialog: when the saved backup root differs from the one in place
 * when the dialog opened, a toast names the new path, and the list is then reloaded from the root.
 */
package com.almelin.android.listnote;

import android.content.DialogInterface;
import android.widget.Toast;

/** OK lists the backups of the root picked. */
class DirectoryConfirmListener implements DialogInterface.OnClickListener {
    private final BackupActivity activity;
    private final String oldPath;

    DirectoryConfirmListener(BackupActivity activity, String oldPath) {
        this.activity = activity;
        this.oldPath = oldPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads back what the choice listener saved, not what the dialog shows.
        String path = Helper.getBackupRoot().getPath();
        // An unchanged root gives no toast, but the list is still reloaded.
        if (!path.equals(oldPath))
            Toast.makeText(activity, activity.getString(R.string.backup_msg_location, path), Toast.LENGTH_SHORT).show();
        activity.loadStorageRoot();
    }
}
