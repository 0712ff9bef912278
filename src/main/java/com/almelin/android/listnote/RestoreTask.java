package com.almelin.android.listnote;

import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Replaces all notes and categories with the unpacked backup's, and the password with the
 * backup's. The main screen is restarted over them when it shows again.
 */
class RestoreTask extends AsyncTask<BackupEntry, Void, Boolean> {
    private final BackupActivity activity;

    RestoreTask(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(BackupEntry... entries) {
        String password = activity.isPasswordEnabled() ? Helper.getBackupPassword() : null;
        if (!Helper.loadBackup(password, true))
            return false;
        Helper.getDatabase().replaceWith(Helper.getBackupDatabase());
        Helper.restorePassword(BackupActivity.readEncodedValue(), password);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean restored) {
        Helper.deleteTempFiles();
        if (restored)
            Helper.setRestartRequired();
        Toast.makeText(activity, restored ? R.string.backup_msg_restored : R.string.backup_msg_failed,
                Toast.LENGTH_SHORT).show();
    }
}
