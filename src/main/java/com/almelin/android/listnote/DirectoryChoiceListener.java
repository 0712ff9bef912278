package com.almelin.android.listnote;

import android.content.DialogInterface;

/** The storage path picked becomes the backup root until Cancel puts the old one back. */
class DirectoryChoiceListener implements DialogInterface.OnClickListener {
    private final int defaultIndex;
    private final String internalPath;
    private final CharSequence[] paths;

    DirectoryChoiceListener(BackupActivity activity, int defaultIndex, String internalPath, CharSequence[] paths) {
        this.defaultIndex = defaultIndex;
        this.internalPath = internalPath;
        this.paths = paths;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The default path's label carries " (default)", so its real path is taken instead.
        Helper.setBackupRoot(which == defaultIndex ? internalPath : paths[which].toString());
    }
}
