/*
 * Exercises the rows of the main note list under Robolectric: expanding a row, starring and the
 * star filter, crossing out, editing in either editor, colouring, viewing one note, sharing,
 * printing, trashing, colour filtering and restoring from the trash screen. Each test seeds notes
 * through db(), starts the screen, drives menu items or buttons, and then checks both what the
 * list shows and what db() stores. Screens opened from a row are passed to handBack before the
 * main list is checked, so each assertion sees the list after that return.
 */
package com.almelin.android.listnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class NoteRowsTest extends ListNoteTestBase {
    /**
     * Inserts each text into Uncategorized in argument order and then starts the main screen. The
     * tests rely on the first text getting id 1, the second id 2 and so on, as their getNote calls
     * show.
     */
    private ListNote startWith(String... notes) {
        for (String note : notes)
            db().insertNote("Uncategorized", note, false);
        return start();
    }

    /**
     * True only when the row's action bar is VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private boolean actionsShown(ListNote screen, int position) {
        return row(screen, position).findViewById(R.id.noteActions).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tapExpandsTheRowAndTapAgainCollapsesIt() {
        ListNote screen = startWith("a long note that goes on and on past the end of one line of the row");
        tap(screen, 0);
        assertTrue(row(screen, 0).isExpanded());
        assertTrue(actionsShown(screen, 0));
        // An expanded row shows the whole text, so its text view has no line limit.
        assertEquals(Integer.MAX_VALUE, ((TextView) row(screen, 0).findViewById(R.id.noteText)).getMaxLines());
        tap(screen, 0);
        assertFalse(row(screen, 0).isExpanded());
        assertFalse(actionsShown(screen, 0));
    }

    @Test
    public void starFromTheRowAndTheStarFilterListsOnlyStarredNotes() {
        ListNote screen = startWith("plain", "starred");
        // Row 0 holds the newest note, id 2 ("starred"), because new notes list on top; the tap
        // expands it before its star button is clicked.
        tap(screen, 0);
        click(row(screen, 0).findViewById(R.id.buttonNoteStar));
        assertTrue(db().getNote(2).isStarred());

        ImageButton filter = (ImageButton) screen.findViewById(R.id.buttonStarFilter);
        click(filter);
        // With the filter on, only the starred note is listed and the button shows the star_on
        // image; a second click lists both notes again and shows star_off.
        assertEquals("[starred]", texts(screen).toString());
        assertEquals(R.drawable.star_on, shadowOf(filter.getDrawable()).getCreatedFromResId());
        click(filter);
        assertEquals(2, screen.noteList.getCount());
        assertEquals(R.drawable.star_off, shadowOf(filter.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void crossOutTogglesTheRowAndTheMenuTitle() {
        ListNote screen = startWith("milk");
        choose(screen, 0, R.id.item_cross_out);
        TextView text = (TextView) row(screen, 0).findViewById(R.id.noteText);
        assertTrue((text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // While the note is crossed out, the first menu item reads Uncross, and choosing it again
        // clears the flag in the database.
        assertEquals("Uncross", contextMenu(screen, 0).getItem(0).getTitle());
        choose(screen, 0, R.id.item_cross_out);
        assertFalse(db().getNote(1).isCrossedOut());
    }

    @Test
    public void editSavesTheNewTextOnTopAndCancelKeepsTheOld() {
        ListNote screen = startWith("milk", "tea", "eggs");
        // Position 2 is "milk", the oldest of the three notes, since newer notes list above it.
        choose(screen, 2, R.id.item_edit);
        EditNote editor = open(screen, EditNote.class);
        EditText field = (EditText) editor.findViewById(R.id.addCategoryEditText);
        assertEquals("milk", field.getText().toString());
        field.setText("oat milk");
        click(editor, R.id.buttonCategorySubmit);
        handBack(screen, editor);
        // The saved note moves to the top, expanded and checked, and the others keep their order.
        // Inserted as milk, tea, eggs, the list shows [eggs, tea, milk] and then [oat milk, eggs,
        // tea].
        assertEquals("[oat milk, eggs, tea]", texts(screen).toString());
        assertTrue(row(screen, 0).isExpanded());
        assertEquals(0, screen.noteList.getCheckedItemPosition());
        assertEquals(text(R.string.msg_note_updated), toast());
        // Crossing out row 1 ("eggs") does not move it in the list.
        choose(screen, 1, R.id.item_cross_out);
        assertEquals("[oat milk, eggs, tea]", texts(screen).toString());

        // With full_editor on, Edit opens EditNoteFull instead, and its cancel leaves the stored
        // text as it was.
        Helper.preferences.edit().putBoolean("full_editor", true).commit();
        choose(screen, 0, R.id.item_edit);
        EditNoteFull full = open(screen, EditNoteFull.class);
        ((EditText) full.findViewById(R.id.addCategoryEditText)).setText("gone");
        click(full, R.id.buttonCategoryCancel);
        handBack(screen, full);
        assertEquals("oat milk", db().getNote(1).toString());
    }

    /**
     * Chooses Color on row 0, clicks the given button in ColorTab and returns to the list; it is
     * used with a colour, with cancel and with none.
     */
    private void pickColor(ListNote screen, int button) {
        choose(screen, 0, R.id.item_color);
        ColorTab tab = open(screen, ColorTab.class);
        click(tab, button);
        handBack(screen, tab);
    }

    @Test
    public void colorTabShowsThePickedColorNoneClearsItCancelKeepsIt() {
        ListNote screen = startWith("milk");
        int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.g_red);
        pickColor(screen, R.id.buttonGRed);
        // The row's tab is painted with the picked colour; cancel keeps the stored colour and None
        // stores 0.
        assertEquals(red, ((ColorDrawable) row(screen, 0).findViewById(R.id.noteTab).getBackground()).getColor());
        pickColor(screen, R.id.buttonCancel);
        assertEquals(red, db().getNote(1).getColor());
        pickColor(screen, R.id.buttonNone);
        assertEquals(0, db().getNote(1).getColor());
    }

    @Test
    public void viewShowsTheOneNoteInFull() {
        ListNote screen = startWith("first", "second");
        // The filter is set to None first, and the last assertion shows that viewing in ViewFull
        // leaves the colour filter active.
        filter(screen, R.id.buttonNone);
        // Position 1 is "first", the older note.
        choose(screen, 1, R.id.item_view);
        ViewFull full = start(ViewFull.class, nextStarted(screen));
        assertEquals("[first]", texts(full).toString());
        assertTrue(row(full, 0).isExpanded());
        full.onBackPressed();
        assertTrue(full.isFinishing());
        assertTrue(db().isColorFilterActive());
    }

    @Test
    public void shareSendsTheTextToAChooser() {
        ListNote screen = startWith("milk");
        choose(screen, 0, R.id.item_share);
        // The started intent carries the send intent in EXTRA_INTENT, and that inner intent holds
        // the note as plain text.
        Intent send = nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("milk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void printIsOfferedOnlyWithAPrintAppAndHandsItTheText() {
        ListNote screen = startWith("milk");
        // With no app for the print action the menu has no print item. Once one is installed the
        // item is offered and Lock sits at index 3.
        assertNull(contextMenu(screen, 0).findItem(R.id.item_print));
        install(new Intent("org.androidprinting.intent.action.PRINT").setType("text/plain"));
        assertEquals("Lock", contextMenu(screen, 0).getItem(3).getTitle());
        choose(screen, 0, R.id.item_print);
        assertEquals("milk", nextStarted(screen).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trashTakesTheNoteOffTheList() {
        ListNote screen = startWith("milk");
        // Trashing the only note empties the list and shows the trashed message.
        choose(screen, 0, R.id.item_trash);
        assertEquals(0, screen.noteList.getCount());
        assertEquals(text(R.string.msg_note_trashed), toast());
    }

    /**
     * Opens the colour filter from the options menu, clicks a button in ColorFilter and returns to
     * the list.
     */
    private void filter(ListNote screen, int button) {
        shadowOf(screen).clickMenuItem(R.id.view_color_filter);
        ColorFilter dialog = open(screen, ColorFilter.class);
        click(dialog, button);
        handBack(screen, dialog);
    }

    @Test
    public void colorFilterListsNotesOfThatColorAndBackTurnsItOff() {
        ListNote screen = startWith("plain", "red");
        int red = screen.getResources().getColor(R.color.g_red);
        // Note 2 ("red") gets the red colour directly in the database before any filtering.
        db().setNoteColor(2, red);
        View spacer = screen.findViewById(R.id.spacerColorFilter);

        filter(screen, R.id.buttonGRed);
        assertEquals("[red]", texts(screen).toString());
        // The spacer strip takes the filter's colour. With None it turns 0xFF000000 and only the
        // uncoloured note is listed.
        assertEquals(red, ((ColorDrawable) spacer.getBackground()).getColor());
        filter(screen, R.id.buttonNone);
        assertEquals("[plain]", texts(screen).toString());
        assertEquals(0xFF000000, ((ColorDrawable) spacer.getBackground()).getColor());
        filter(screen, R.id.buttonAll);
        assertEquals(2, screen.noteList.getCount());

        filter(screen, R.id.buttonGRed);
        // Back with a filter on turns the filter off and lists every note, instead of leaving the
        // screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(2, screen.noteList.getCount());
    }

    @Test
    public void trashScreenRestoresANoteToItsCategoryAndTheMainScreenShowsIt() {
        db().insertNote("Work", "milk", false);
        db().insertNote("Work", "eggs", false);
        Helper.onHomeCreated();
        // The screen is driven through its controller so it can be paused, stopped and later
        // restarted, as it would be while the trash screen is open.
        ActivityController<ListNote> main = Robolectric.buildActivity(ListNote.class).setup();
        ListNote screen = main.get();
        // Row 0 is "eggs", the newer note, so that is the note trashed.
        choose(screen, 0, R.id.item_trash);
        shadowOf(screen).clickMenuItem(R.id.view_trash);
        main.pause().stop();
        ManageTrash trash = start(ManageTrash.class, nextStarted(screen));
        assertEquals("[eggs]", texts(trash).toString());
        tap(trash, 0);
        click(row(trash, 0).findViewById(R.id.buttonNoteRestore));
        assertEquals(text(R.string.msg_note_restored), toast());
        assertEquals(0, trash.noteList.getCount());
        assertFalse(db().getNote(2).isTrashed());
        trash.onBackPressed();
        assertTrue(trash.isFinishing());
        // After the restart the main list shows the restored note again, and the Work entry at
        // spinner position 1 counts both notes.
        main.restart().resume();
        assertEquals("[eggs, milk]", texts(screen).toString());
        Spinner spinner = (Spinner) screen.findViewById(R.id.spinnerCategory);
        assertEquals("Work (2)", ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText());
    }
}
