/*
 * Exercises voice input: spoken notes, voice commands for categories, picking another recognition
 * result, replacing words in a note, continuous speech in the editor, dictation at the cursor, the
 * screen without a recognizer, and the start_speech and start_voice_search intents. Recognizer
 * results are fed in through speak with a request code and one or more strings. In these tests the
 * first string is the one applied, and the others are offered as choices under the row.
 */
package com.almelin.android.listnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SpeechTest extends ListNoteTestBase {
    /**
     * Installs a recognizer before starting so that the voice button is enabled.
     */
    private ListNote startListening() {
        installRecognizer();
        return start();
    }

    @Test
    public void spokenNoteIsAddedOnTop() {
        ListNote screen = startListening();
        click(screen, R.id.buttonAddVoice);
        // Spaces are trimmed and collapsed and the first letter is capitalized, so "  buy   eggs "
        // becomes "Buy eggs"; the request carries the speech prompt.
        Intent request = speak(screen, 5467, "  buy   eggs ");
        assertEquals(text(R.string.prompt_speech), request.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        assertEquals("Buy eggs", rowText(screen, 0));
        assertEquals(text(R.string.msg_note_added), toast());
    }

    /**
     * Speaks one result through the add-voice button.
     */
    private void say(ListNote screen, String words) {
        click(screen, R.id.buttonAddVoice);
        speak(screen, 5467, words);
    }

    @Test
    public void voiceCommandsAddSwitchAndDeleteCategories() {
        db().insertNote("Shop", "eggs", false);
        ListNote screen = startListening();
        // The command selects the existing Shop category although it was spoken in lower case.
        say(screen, "add category shop");
        assertEquals("Shop", screen.getCurrentCategory());
        // Category names match regardless of case: UNCATEGORIZED selects Uncategorized.
        say(screen, "switch to category UNCATEGORIZED");
        assertEquals("Uncategorized", screen.getCurrentCategory());
        assertEquals(text(R.string.msg_category_changed), toast());
        say(screen, "switch to category nowhere");
        assertEquals(text(R.string.msg_category_noexist), toast());
        // Deleting an existing category succeeds; deleting it a second time and deleting the
        // default category each give their own message.
        say(screen, "delete category shop");
        assertEquals(text(R.string.msg_category_deleted), toast());
        assertFalse(db().categoryExists("Shop"));
        say(screen, "delete category shop");
        assertEquals(text(R.string.msg_category_invalid), toast());
        say(screen, "delete category uncategorized");
        assertEquals(text(R.string.msg_category_no_default), toast());
        // Commands add no notes, so the list stays empty.
        assertEquals(0, screen.noteList.getCount());
    }

    @Test
    public void anotherResultTakesThePlaceOfTheSpokenWords() {
        ListNote screen = startListening();
        click(screen, R.id.buttonAddVoice);
        speak(screen, 5467, "buy eggs", "by eggs", "bye eggs");
        say(screen, "add category shop");
        click(screen, R.id.buttonAddVoice);
        // A command with alternatives leaves row 0's choices alone: it still offers note 1's two
        // other results.
        speak(screen, 5467, "go to category uncategorized", "go to category uncategorised");
        LinearLayout results = (LinearLayout) row(screen, 0).findViewById(R.id.noteResults);
        assertEquals(2, results.getChildCount());
        // Choosing child 1 puts in the third result, capitalized, and clears the row's choices.
        click(results.getChildAt(1));
        assertEquals("Bye eggs", db().getNote(1).toString());
        assertEquals(0, ((LinearLayout) row(screen, 0).findViewById(R.id.noteResults)).getChildCount());
    }

    @Test
    public void wordsSpokenForANoteReplaceItsText() {
        db().insertNote("Uncategorized", "buy milk", false);
        db().insertNote("Uncategorized", "tea", false);
        ListNote screen = startListening();
        tap(screen, 1);
        // Row 1 is "buy milk", and speaking "milk with bread" for it replaces milk with bread. The
        // changed note then lists at the top, expanded.
        click(row(screen, 1).findViewById(R.id.buttonNoteReplace));
        speak(screen, 5468, "milk with bread");
        assertEquals("buy bread", db().getNote(1).toString());
        assertEquals("buy bread", rowText(screen, 0));
        assertTrue(row(screen, 0).isExpanded());
    }

    @Test
    public void continuousSpeechFillsAnEmptyNoteInTheListeningEditor() {
        // With continuous_speech on, the voice button opens EditNote marked as a new note, and the
        // recognized words go into it.
        Helper.preferences.edit().putBoolean("continuous_speech", true).commit();
        ListNote screen = startListening();
        click(screen, R.id.buttonAddVoice);
        EditNote editor = open(screen, EditNote.class);
        assertTrue(editor.getIntent().getBooleanExtra("is_new_note", false));
        speak(editor, 5468, "water the plants");
        click(editor, R.id.buttonCategorySubmit);
        handBack(screen, editor);
        assertEquals("Water the plants", db().getNote(1).toString());

        // The continue button reopens the editor with cmd_continue_speech. The new words are
        // appended after a space and capitalized, and picking child 0 swaps "cat" for "hat".
        click(row(screen, 0).findViewById(R.id.buttonNoteContinue));
        editor = open(screen, EditNote.class);
        assertTrue(editor.getIntent().getBooleanExtra("cmd_continue_speech", false));
        speak(editor, 5468, "and feed the cat", "and feed the hat");
        click(editor, R.id.buttonCategorySubmit);
        handBack(screen, editor);
        click(((LinearLayout) row(screen, 0).findViewById(R.id.noteResults)).getChildAt(0));
        assertEquals("Water the plants And feed the hat", db().getNote(1).toString());

        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.buttonNoteContinue).getVisibility());
        click(row(screen, 0).findViewById(R.id.buttonNoteContinue));
        editor = open(screen, EditNote.class);
        // A command spoken in the editor switches the category and adds no text.
        speak(editor, 5468, "add category work");
        handBack(screen, editor);
        assertEquals("Work", screen.getCurrentCategory());
        // An empty editor that is cancelled, and one that only hears a command, add no note:
        // Uncategorized still holds one.
        click(screen, R.id.buttonAddVoice);
        editor = open(screen, EditNote.class);
        click(editor, R.id.buttonCategoryCancel);
        handBack(screen, editor);
        click(screen, R.id.buttonAddVoice);
        editor = open(screen, EditNote.class);
        speak(editor, 5468, "go to category uncategorized");
        handBack(screen, editor);
        assertEquals("[Water the plants And feed the hat]", texts(screen).toString());
        assertEquals(1, db().getNoteCount("Uncategorized"));
    }

    @Test
    public void dictationGoesInCapitalizedAtTheCursor() {
        installRecognizer();
        AddCategory dialog = start(AddCategory.class, null);
        EditText field = (EditText) dialog.findViewById(R.id.addCategoryEditText);
        field.setText("Milk eggs");
        // With the cursor after "Milk", the dictated word goes in capitalized with spaces around
        // it. This leaves the cursor at 8, right after "Milk And" (5 + 3 characters).
        field.setSelection(4);
        click(dialog, R.id.buttonSpeechAppend);
        speak(dialog, 5468, "and");
        assertEquals("Milk And eggs", field.getText().toString());
        assertEquals(8, field.getSelectionStart());
    }

    @Test
    public void withoutRecognizerTheVoiceButtonIsOffAndExplainedOnce() {
        ListNote screen = start();
        Button voice = (Button) screen.findViewById(R.id.buttonAddVoice);
        // Without a recognizer the button is disabled and labelled. Its explanation dialog is
        // dismissed with the positive button and is not shown again on a later start, and
        // AddCategory hides its dictation button.
        assertFalse(voice.isEnabled());
        assertEquals(text(R.string.recognizer_missing), voice.getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowAlertDialog.reset();
        start(ListNote.class, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, start(AddCategory.class, null).findViewById(R.id.buttonSpeechAppend).getVisibility());
    }

    @Test
    public void startSpeechListensAtOnceAndClosesAfterTheNote() {
        // With close_after_speech on, the start_speech intent listens at once. Once the note is
        // added, its text shows in a toast and the screen finishes.
        Helper.preferences.edit().putBoolean("close_after_speech", true).commit();
        installRecognizer();
        Helper.onHomeCreated();
        ListNote screen = start(ListNote.class, new Intent("start_speech"));
        speak(screen, 5467, "call mom");
        assertTrue(ShadowToast.showedToast("Call mom"));
        assertTrue(screen.isFinishing());
    }

    /** The main screen, keeping the query it opens the search dialog with. */
    public static class Searching extends ListNote {
        String query;

        @Override
        public void startSearch(String initialQuery, boolean select, android.os.Bundle data, boolean global) {
            query = initialQuery;
        }
    }

    @Test
    public void startVoiceSearchSearchesForTheFirstResult() {
        installRecognizer();
        Helper.onHomeCreated();
        // Of the results "eggs" and "legs", the first becomes the search query.
        Searching screen = start(Searching.class, new Intent("start_voice_search"));
        speak(screen, 8732, "eggs", "legs");
        assertEquals("eggs", screen.query);
    }
}
