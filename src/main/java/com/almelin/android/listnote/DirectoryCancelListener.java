package com.almelin.android.listnote;

import android.content.DialogInterface;

/** Cancel, by its button or by Back, puts back the root whose backups are listed. */
class DirectoryCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final BackupActivity activity;

    DirectoryCancelListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Helper.setBackupRoot(activity.currentDir.getParentFile().getParentFile().getPath());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
