package com.almelin.android.listnote;

import android.content.DialogInterface;

/** Cancel puts back the root whose backups are listed. */
class DirectoryCancelListener implements DialogInterface.OnClickListener {
    private final BackupActivity activity;

    DirectoryCancelListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Helper.setBackupRoot(activity.currentDir.getParentFile().getParentFile().getPath());
    }
}
