/*
 * Checks password locking of notes: locking hides the stored text, showing a note takes only the
 * right password, unlocking stores plain text again, and the context menu shrinks while a locked
 * note is hidden. It also covers the remember_password setting, and a shown locked note being
 * edited, shared, printed, viewed or changed by speech. In those cases the stored copy is checked
 * through Helper.decrypt to confirm it stays locked.
 */
package com.almelin.android.listnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PasswordTest extends ListNoteTestBase {
    /**
     * Saves "pw" through Helper.savePasswordHash, then adds note 1 and locks it with that
     * password, so each test starting here sees one hidden locked row.
     */
    private ListNote startLocked() {
        Helper.savePasswordHash("pw");
        db().insertNote("Uncategorized", "secret", false);
        db().lockNote(db().getNote(1), "pw");
        return start();
    }

    @Test
    public void lockAsksForThePasswordAndHidesTheText() {
        db().insertNote("Uncategorized", "secret", false);
        ListNote screen = start();
        choose(screen, 0, R.id.item_lock);
        enter(screen, "pw");
        assertTrue(db().getNote(1).isLocked());
        // The stored text no longer contains the plain words, and the row shows the text_locked
        // placeholder in their place.
        assertFalse(db().getNote(1).toString().contains("secret"));
        assertEquals(text(R.string.text_locked), rowText(screen, 0));
    }

    @Test
    public void showTakesTheRightPasswordOnlyAndCollapseHidesAgain() {
        ListNote screen = startLocked();
        tap(screen, 0);
        // A wrong password shows a toast and keeps the row hidden. The right one shows the text,
        // and tapping the row again hides it.
        enter(screen, "bad");
        assertEquals(text(R.string.msg_password_wrong), toast());
        assertEquals(text(R.string.text_locked), rowText(screen, 0));
        enter(screen, "pw");
        assertEquals("secret", rowText(screen, 0));
        tap(screen, 0);
        assertEquals(text(R.string.text_locked), rowText(screen, 0));
    }

    @Test
    public void unlockStoresThePlainTextWhetherHiddenOrShown() {
        ListNote screen = startLocked();
        // Unlocking from the hidden state stores the plain text and shows it.
        choose(screen, 0, R.id.item_lock);
        enter(screen, "pw");
        assertFalse(db().getNote(1).isLocked());
        assertEquals("secret", rowText(screen, 0));
        // Locks again, shows the note with the password and then unlocks it while shown. Either
        // way the note ends unlocked with "secret" stored.
        choose(screen, 0, R.id.item_lock);
        enter(screen, "pw");
        tap(screen, 0);
        enter(screen, "pw");
        choose(screen, 0, R.id.item_lock);
        enter(screen, "pw");
        assertFalse(db().getNote(1).isLocked());
        assertEquals("secret", db().getNote(1).toString());
    }

    @Test
    public void hiddenLockedNoteOffersOnlyUnlockUntilShown() {
        ListNote screen = startLocked();
        Menu menu = contextMenu(screen, 0);
        // While hidden, the menu holds only Unlock. After the note is shown it has seven items,
        // and the lock item is still titled Unlock.
        assertEquals(1, menu.size());
        assertEquals("Unlock", menu.getItem(0).getTitle());
        tap(screen, 0);
        enter(screen, "pw");
        menu = contextMenu(screen, 0);
        assertEquals(7, menu.size());
        assertEquals("Unlock", menu.findItem(R.id.item_lock).getTitle());
    }

    @Test
    public void rememberedPasswordIsAskedOnceAndKeptAcrossStartsOnlyWhenOn() {
        // With remember_password on, the password is asked for only on the first lock; the later
        // unlock and relock start no password screen.
        Helper.preferences.edit().putBoolean("remember_password", true).commit();
        db().insertNote("Uncategorized", "secret", false);
        ListNote screen = start();
        choose(screen, 0, R.id.item_lock);
        enter(screen, "pw");
        tap(screen, 0);
        assertEquals("secret", rowText(screen, 0));
        choose(screen, 0, R.id.item_lock);
        choose(screen, 0, R.id.item_lock);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertTrue(db().getNote(1).isLocked());

        // Calling Helper.init again, as on a new start, still finds the remembered password.
        // Turning the setting off removes the stored password key, so the next init gives null.
        Helper.init(RuntimeEnvironment.getApplication());
        assertEquals("pw", Helper.getPassword());
        tap(settings(screen), text(R.string.pref_remember_password));
        assertFalse(Helper.preferences.contains("password"));
        Helper.init(RuntimeEnvironment.getApplication());
        assertNull(Helper.getPassword());
    }

    @Test
    public void shownLockedNoteIsSharedPrintedViewedAndEditedAsPlainTextAndStaysLocked() {
        // A recognizer and a print app are installed so that the replace and print actions are
        // available for the shown note.
        installRecognizer();
        install(new Intent("org.androidprinting.intent.action.PRINT").setType("text/plain"));
        ListNote screen = startLocked();
        tap(screen, 0);
        enter(screen, "pw");
        choose(screen, 0, R.id.item_edit);
        EditNote editor = open(screen, EditNote.class);
        click(editor, R.id.buttonCategoryCancel);
        handBack(screen, editor);
        choose(screen, 0, R.id.item_share);
        Intent send = nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("secret", send.getStringExtra(Intent.EXTRA_TEXT));
        choose(screen, 0, R.id.item_print);
        assertEquals("secret", nextStarted(screen).getStringExtra(Intent.EXTRA_TEXT));
        choose(screen, 0, R.id.item_view);
        assertEquals("secret", rowText(start(ViewFull.class, nextStarted(screen)), 0));

        choose(screen, 0, R.id.item_edit);
        editor = open(screen, EditNote.class);
        EditText field = (EditText) editor.findViewById(R.id.addCategoryEditText);
        assertEquals("secret", field.getText().toString());
        field.setText("new secret");
        click(editor, R.id.buttonCategorySubmit);
        handBack(screen, editor);
        Note stored = db().getNote(1);
        // Saving an edit keeps the note locked and stores the new text encrypted under the same
        // password.
        assertTrue(stored.isLocked());
        assertEquals("new secret", Helper.decrypt(stored, "pw"));

        // Replaces by speech; choosing the first offered alternative, "and moor", gives the stored
        // text below (still decrypted with pw) and the row shows it in plain text.
        click(row(screen, 0).findViewById(R.id.buttonNoteReplace));
        speak(screen, 5468, "and more", "and moor");
        click(((android.widget.LinearLayout) row(screen, 0).findViewById(R.id.noteResults)).getChildAt(0));
        assertEquals("new secret and moor", Helper.decrypt(db().getNote(1), "pw"));
        assertEquals("new secret and moor", rowText(screen, 0));
    }
}
