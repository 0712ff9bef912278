/*
 * Lists backup files from the "data/listnote" folder under the backup root and lets the user view,
 * restore or delete one through a context menu. showDirectory collects each ".bak" file, reads its
 * timestamp and note count from a sibling ".id" properties file, sorts the entries and hands them
 * to a new BackupAdapter. startRestore goes through a password screen first when passwordEnabled
 * is set, and the restore then resumes in onActivityResult. Deletion is offered only after the
 * options menu turns on deleteEnabled. The options menu also opens a picker for the storage
 * location, and Helper removes temporary files when the activity is destroyed.
 */
package com.almelin.android.listnote;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.almelin.android.AlertDialogFactory;
import com.almelin.android.StoragePaths;

/**
 * Browse backup files that can be imported.
 * 
 */
public class BackupActivity extends FileChooser {
    /**
     * Holds the entry last chosen from the context menu. It is set in onContextItemSelected before
     * any view task or confirmation dialog starts.
     */
    BackupEntry selectedEntry;

    protected BackupAdapter backupAdapter;
    /**
     * startRestore reads this to decide whether a password must be entered before restoring. It is
     * set through setPasswordEnabled.
     */
    boolean passwordEnabled;
    String password;

    private Button backupButton;
    /**
     * Starts false for each new instance, so the delete action stays hidden until it is enabled
     * from the options menu.
     */
    private boolean deleteEnabled = false;

    /**
     * A missing or unreadable file is logged and yields an empty Properties, so callers fall back
     * to their defaults.
     */
    private static Properties loadProperties(String filename) {
        Properties properties = new Properties();

        try (FileInputStream in = new FileInputStream(filename)) {
            properties.load(in);
        } catch (IOException e) {
            Log.e("BackupActivity", "Could not load properties file: " + e.getMessage(),
                    e);
        }

        return properties;
    }

    /*
     * Ask for the password first when one is set, otherwise restore directly.
     */
    static void startRestore(BackupActivity activity) {
        // Request code 8264 tags the password screen's reply. The passthrough code 1363 is checked
        // in onActivityResult before the restore continues.
        if (activity.passwordEnabled) {
            Intent intent = new Intent(activity, PasswordEntry.class);
            intent.putExtra("passthrough_action_code", 1363);
            intent.putExtra("class_name", activity.getClass().getSimpleName());
            activity.startActivityForResult(intent, 8264);
        } else {
            new RestoreTask(activity).execute();
        }
    }

    static boolean isStorageAvailable() {
        return Helper.isStorageAvailable();
    }

    /**
     * Returns the "enc" string from the decoded JSON in "temp.inf". It returns null when the
     * decoded text is not valid JSON or lacks that key. An empty file is only logged, and the text
     * is still passed to the decoder.
     */
    static String readEncodedValue() {
        String result = null;
        String jsonEnc = Helper.readFile("temp.inf");
        if (Helper.isEmpty(jsonEnc)) {
            Log.e("BackupActivity", "jsonEnc Empty!!!");
        }

        try {
            JSONObject json = new JSONObject(Helper.decode(jsonEnc));
            result = json.getString("enc");
        } catch (JSONException exception) {
            Log.e("BackupActivity", "Could not dencode json. " + exception.getMessage());
        }
        return result;
    }

    @Override
    protected final void prepare() {
        // Android honours window features only if they are requested before content is set, so
        // this hook has to run ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected final void showDirectory(File folder) {
        File[] files = folder.listFiles();

        setTitle("Current Dir: " + folder.getName());
        List<BackupEntry> entries = new ArrayList<BackupEntry>();

        try {
            // Any exception while iterating ends the scan, and the entries gathered up to that
            // point are still listed.
            for (File file : files) {
                // Only plain files ending in ".bak" are listed. Directories and all other files
                // are skipped.
                if (file.isDirectory() == false && file.getName().endsWith(".bak")) {
                    // Metadata comes from a sibling file named Helper.removeExtension(path) +
                    // ".id". A missing "timestamp" or "notes" key, or one that is not a number,
                    // becomes 0.
                    Properties properties = loadProperties(Helper.removeExtension(file.getPath())
                            + ".id");
                    long timestamp = 0;
                    int notes = 0;
                    try {
                        timestamp = Long.parseLong(properties.getProperty("timestamp", "0"));
                        notes = Integer.parseInt(properties.getProperty("notes", "0"));
                    } catch (NumberFormatException e) {
                    }
                    // The title is the file name and the subtitle shows the size in bytes.
                    entries.add(new BackupEntry(file.getName(), "File Size: "
                            + file.length(), file.getAbsolutePath(), timestamp, notes));
                }
            }
        } catch (Exception e) {

        }

        // Entries appear in the reverse of BackupComparator's order.
        Collections.sort(entries, Collections.reverseOrder(new BackupComparator()));

        // A new adapter replaces the previous one on every listing.
        backupAdapter = new BackupAdapter(this, entries);
        setListAdapter(backupAdapter);
    }

    public final void setPasswordEnabled(boolean passwordEnabled) {
        this.passwordEnabled = passwordEnabled;
    }

    @Override
    protected final void loadStorageRoot() {
        File root = Helper.getBackupRoot();
        // currentDir is reset to this subfolder on each call, so the listing always restarts
        // there.
        currentDir = new File(root, "data/listnote");

        if (currentDir.canRead()) {
            showDirectory(currentDir);
        } else {
            // backupAdapter is null until a folder has been listed. Otherwise it is cleared so
            // entries from an unreadable folder do not linger.
            if (backupAdapter != null) {
                backupAdapter.clear();
                backupAdapter.notifyDataSetChanged();
            }
        }
    }

    public final boolean isPasswordEnabled() {
        return passwordEnabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The restore proceeds only if the password screen returned RESULT_OK and echoed the
        // passthrough code. A missing code reads as 0 and does nothing.
        if ((requestCode == 8264) && (resultCode == RESULT_OK)) {
            int actionCode = data.getIntExtra("passthrough_action_code", 0);
            if (1363 == actionCode) {
                new RestoreTask(this).execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // info.position indexes the adapter's current list, so the entry matches the row that was
        // pressed.
        selectedEntry = backupAdapter.getEntry(info.position);
        
        switch (item.getItemId()) {
        case R.id.backup_view: {
        	Helper.tracker.trackPageView("/BackupView");
            new BackupViewTask(this).execute(selectedEntry);
            result = true;
            break;
        }

        case R.id.backup_restore: {
        	Helper.tracker.trackPageView("/BackupRestore");
            // Restore and delete both wait for confirmation. Only the positive button has a
            // listener, so "no" just closes the dialog.
            AlertDialogFactory.createBuilder(this).setIcon(R.drawable.ic_dialog_alert)
                    .setTitle(R.string.backup_restore).setMessage(R.string.backup_restore_confirm)
                    .setPositiveButton(R.string.backup_restore_yes,
                               new RestoreClickListener(this)).setNegativeButton(R.string.backup_restore_no, null).show();
            result = true;
            break;
        }
        case R.id.backup_delete: {
        	Helper.tracker.trackPageView("/BackupDelete");
            AlertDialogFactory.createBuilder(this).setIcon(R.drawable.ic_dialog_alert)
                    .setTitle(R.string.backup_delete).setMessage(R.string.backup_delete_confirm)
                    .setPositiveButton(R.string.backup_delete_yes,
                               new DeleteClickListener(this)).setNegativeButton(R.string.backup_delete_no, null).show();
            result = true;
            break;
        }
        }

        // Items not handled above fall through to the superclass.
        if (!result) {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup);
        backupButton = (Button) findViewById(R.id.button_backup);
        backupButton.setOnClickListener(new BackupClickListener(this));

        registerForContextMenu(this.getListView());
        Helper.tracker.trackPageView("/BackupActivity");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        // Create context menu.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.backup_context, menu);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The entry is looked up by list position to supply the menu header.
        BackupEntry entry = backupAdapter.getEntry(info.position);

        // Set header title for context menu based on current selection.
        menu.setHeaderTitle(entry.getTitle());

        // Hide the delete item unless deleting has been enabled.
        if (!deleteEnabled) {
            menu.removeItem(R.id.backup_delete);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.backup_activity, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Helper.deleteTempFiles();
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // A plain tap opens the same context menu as a long press.
        view.showContextMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = false;

        switch (item.getItemId()) {
        case R.id.backup_delete_enable: {
            deleteEnabled = true;
            Toast.makeText(this, getString(R.string.backup_msg_delete_enable), Toast.LENGTH_SHORT).show();
            Helper.tracker.trackPageView("/BackupDeleteEnable");
            result = true;
            break;
        }

        case R.id.backup_delete_disable: {
            deleteEnabled = false;
            Toast.makeText(this, getString(R.string.backup_msg_delete_disable), Toast.LENGTH_SHORT).show();
            Helper.tracker.trackPageView("/BackupDeleteDisable");
            result = true;
            break;
        }

        case R.id.backup_directory: {
        	Helper.tracker.trackPageView("/BackupChangeDirectory");
            // internalPath is the platform's primary external storage directory, and sdcardPath is
            // the backup root currently in use.
            final String internalPath = Environment.getExternalStorageDirectory().getPath();
            final String sdcardPath = Helper.getBackupRoot().getPath();
            final String defaultString = " (" + getString(R.string.word_default) + ")";
            
            // Get all external storage paths (if any).
            HashSet<String> paths = StoragePaths.getStoragePaths();
            
            // Convert to array instead of set.
			CharSequence[] escPaths = paths.toArray(new CharSequence[paths.size()]);
			
            // checkedItem is -1 when the current root is not among the listed paths, which leaves
            // no choice preselected.
            int checkedItem = ArrayUtils.indexOf(escPaths, sdcardPath);
            // Both lookups run before any label is changed, so they compare bare paths.
            int defaultIndex = ArrayUtils.indexOf(escPaths, internalPath);
            
            // Update label for default storage directory.
            if (defaultIndex >= 0) {
            	// The default entry gets a localized suffix, so its slot no longer equals the raw
            	// path. That is why the choice listener also receives defaultIndex and the bare
            	// internalPath.
            	escPaths[defaultIndex] = escPaths[defaultIndex] + defaultString;
            }

            AlertDialog.Builder builder = AlertDialogFactory.createBuilder(this);
            builder.setTitle(getString(R.string.backup_prompt_select_location));
            builder.setSingleChoiceItems(escPaths, checkedItem,
            		new DirectoryChoiceListener(this, defaultIndex, internalPath, escPaths));
            // The confirm listener receives the root that was in use when the dialog opened.
            builder.setPositiveButton(getString(R.string.text_button_ok),
            		new DirectoryConfirmListener(this, sdcardPath));
            builder.setNegativeButton(getString(R.string.text_button_cancel),
            		new DirectoryCancelListener(this));         
            // Cancelling with the back key goes through the same handler as the negative button.
            builder.setOnCancelListener(new DirectoryCancelListener(this));
            builder.show();

            result = true;
            break;
        }
        }

        if (!result) {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the toggle that changes the current state is shown. With deletion on, the disable
        // group is visible; otherwise the enable group is.
        if (deleteEnabled) {
            menu.setGroupVisible(R.id.group_disable, true);
            menu.setGroupVisible(R.id.group_enable, false);
        } else {
            menu.setGroupVisible(R.id.group_disable, false);
            menu.setGroupVisible(R.id.group_enable, true);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
