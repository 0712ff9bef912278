/*
 * Drives the backup screen under Robolectric as a user would: making backups, listing them newest
 * first, viewing one behind the password and restoring a single note, restoring everything and
 * restarting the main screen, toggling delete, choosing the backup location, and clearing unpacked
 * files on close. mount runs before each test; the helpers below act on the first row, open its
 * context menu or read a row's summary line.
 */
package com.almelin.android.listnote;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ContextMenu;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;

public class BackupTest extends ListNoteTestBase {
    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTask work then runs inline on execute, while onPostExecute still waits for the main
        // looper, which click and select idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The same call the base's start() makes, so screens open as after the first run.
        Helper.onHomeCreated();
    }

    /**
     * One Work note, then a backup made from the backup screen, which is returned.
     */
    private BackupActivity backedUp(String note) {
        db().insertNote("Work", note, false);
        BackupActivity screen = start(BackupActivity.class, null);
        click(screen, R.id.button_backup);
        return screen;
    }

    private void select(BackupActivity screen, int id) {
        // Menu info at position 0 and id 0, so every selection acts on the first, newest row.
        screen.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        ShadowLooper.idleMainLooper();
    }

    /** The first row's context menu, as a long press shows it. */
    private String menu(BackupActivity screen) {
        // Returns the titles joined by semicolons, e.g. "View;Restore;Delete;".
        screen.getListView().getChildAt(0).performLongClick();
        Adapter items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
        String titles = "";
        for (int i = 0; i < items.getCount(); i++)
            titles += items.getItem(i) + ";";
        return titles;
    }

    private String row(BackupActivity screen, int position) {
        // text2 holds the entry's summary, which the first test matches for size and note count.
        TextView view = screen.backupAdapter.getView(position, null, null).findViewById(android.R.id.text2);
        return view.getText().toString();
    }

    @Test
    public void backupIsListedNewestFirst() throws Exception {
        BackupActivity screen = backedUp("one");
        Thread.sleep(5);
        db().insertNote("Work", "two", false);
        click(screen, R.id.button_backup);
        assertEquals("Backup made", toast());
        // The newer backup holds both notes and lists first; the older one holds one.
        assertTrue(row(screen, 0).matches("File Size: \\d+, .+, 2 notes"));
        assertTrue(row(screen, 1).endsWith(", 1 notes"));
    }

    @Test
    public void viewAsksBackupPasswordAndRestoresOneNote() {
        Helper.savePasswordHash("pw");
        BackupActivity screen = backedUp("old");
        // Deleting Work removes the note too, so Work starts empty and the final count of 1 can
        // only come from the restore.
        db().deleteCategory("Work");
        select(screen, R.id.backup_view);
        ListNoteBackup view = start(ListNoteBackup.class, nextStarted(screen));
        assertFalse(view.noteList.isShown());
        // The first password opens the backup's list; it is asked again below for the single-note
        // restore.
        enter(view, "pw");
        assertTrue(view.noteList.isShown());
        assertEquals(Arrays.asList("old"), texts(view));
        // row resolves to the base's row(ListNote, int) for this screen, giving the laid-out note
        // view rather than this class's summary string.
        click(row(view, 0).findViewById(R.id.buttonNoteRestore));
        enter(view, "pw");
        assertEquals("Note restored", toast());
        assertEquals(1, db().getNoteCount("Work"));
    }

    @Test
    public void restoreAsksPasswordAndRestartsMainScreen() {
        Helper.savePasswordHash("pw");
        // The main screen is built before the restore so its later pause and resume can be checked
        // for a restart.
        ActivityController<ListNote> main = Robolectric.buildActivity(ListNote.class).setup();
        BackupActivity screen = backedUp("old");
        db().insertNote("Work", "new", false);
        select(screen, R.id.backup_restore);
        press(BUTTON_POSITIVE);
        enter(screen, "bad");
        assertEquals("Wrong password", toast());
        // Both Work notes remain after the wrong password, so nothing was replaced.
        assertEquals(2, db().getNoteCount("Work"));
        enter(screen, "pw");
        assertEquals("Backup restored", toast());
        // Resuming the main screen after the restore starts the restart, read here from the
        // application's started activities.
        main.pause().resume();
        Intent restart = shadowOf(screen.getApplication()).getNextStartedActivity();
        // The restarted main screen shows only the backup's note; "new" is gone.
        assertEquals(Arrays.asList("old"), texts(start(ListNote.class, restart)));
    }

    @Test
    public void deleteShowsOnlyWhileEnabled() throws Exception {
        BackupActivity screen = backedUp("one");
        Thread.sleep(5);
        click(screen, R.id.button_backup);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.backup_delete_enable));
        assertEquals("View;Restore;Delete;", menu(screen));
        String path = screen.backupAdapter.getEntry(0).getPath();
        select(screen, R.id.backup_delete);
        press(BUTTON_POSITIVE);
        // Deletion removes the backup file and its .id file alike.
        assertFalse(new File(path).exists() || new File(Helper.removeExtension(path) + ".id").exists());
        assertEquals(1, screen.backupAdapter.getCount());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.backup_delete_disable));
        assertEquals("View;Restore;", menu(screen));
    }

    @Test
    public void locationCancelKeepsRootAndOkListsChosenOne() {
        // The root is set to the app's files directory, while the backup that backedUp made lies
        // under external storage.
        String old = backedUp("one").getFilesDir().getPath();
        Helper.setBackupRoot(old);
        BackupActivity screen = start(BackupActivity.class, null);
        String sd = Environment.getExternalStorageDirectory().getPath();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.backup_directory));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(sd + " (default)", dialog.getItems()[0]);
        dialog.clickOnItem(0);
        // Cancel, and below Back, leave the root as it was; only OK switches to external storage,
        // where the one backup lists.
        press(BUTTON_NEGATIVE);
        assertEquals(old, Helper.getBackupRoot().getPath());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.backup_directory));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(old, Helper.getBackupRoot().getPath());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.backup_directory));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        press(BUTTON_POSITIVE);
        assertEquals(1, screen.backupAdapter.getCount());
    }

    @Test
    public void closingRemovesUnpackedFiles() {
        db().insertNote("Work", "one", false);
        ActivityController<BackupActivity> backups = Robolectric.buildActivity(BackupActivity.class).setup();
        click(backups.get(), R.id.button_backup);
        select(backups.get(), R.id.backup_view);
        File temp = new File(backups.get().getCacheDir(), "backup");
        // Viewing unpacks two files into the cache's backup directory; destroying the screen
        // empties it.
        assertEquals(2, temp.list().length);
        backups.destroy();
        assertEquals(0, temp.list().length);
    }
}
