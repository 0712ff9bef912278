/*
 * Checks the typed password in one of two ways: against a backup, by trying to load the backup
 * with it, or against the stored password hash. Only on success does it store the password in
 * Helper, grant unlocking, and return RESULT_OK with the launching intent's extras. An empty
 * password leaves the screen open. A wrong one shows a toast and also leaves the screen open.
 * Cancel finishes without setting a result.
 */
package com.almelin.android.listnote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for a password and hands the caller's extras back with RESULT_OK once it is right. On a
 * backup's screens (class_name) without use_normal, the backup's password is asked; otherwise the
 * current one, and the first password typed becomes the password.
 */
public class PasswordEntry extends Activity implements View.OnClickListener {
    private EditText passwordEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_entry);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        findViewById(R.id.buttonPasswordOk).setOnClickListener(this);
        findViewById(R.id.buttonPasswordCancel).setOnClickListener(this);
        Helper.tracker.trackPageView("/PasswordEntry");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonPasswordOk) {
            String password = passwordEditText.getText().toString();
            String className = getIntent().getStringExtra("class_name");
            // For example, class_name ListNoteBackup without use_normal checks the backup. The
            // same class_name with use_normal set to true checks the normal password.
            boolean backup = !getIntent().getBooleanExtra("use_normal", false)
                    && (BackupActivity.class.getSimpleName().equals(className)
                    || ListNoteBackup.class.getSimpleName().equals(className));
            if (Helper.isEmpty(password)) {
                return;
            } else if (backup) {
                if (!Helper.loadBackup(password, true)) {
                    Toast.makeText(this, R.string.msg_password_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                Helper.setBackupPassword(password);
            } else {
                // If no hash is saved yet, this password's hash is stored first. The check just
                // below then passes, and the typed password becomes the password.
                if (!Helper.hasPassword())
                    Helper.savePasswordHash(password);
                if (!Helper.isPasswordValid(password)) {
                    Toast.makeText(this, R.string.msg_password_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                Helper.setPassword(password);
            }
            Helper.setUnlockGranted(true);
            // The launch intent's extras are copied into the result, so the caller gets back what
            // it sent.
            setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        }
        // This is reached after a successful OK and after Cancel; the early returns above keep the
        // screen open.
        finish();
    }
}
