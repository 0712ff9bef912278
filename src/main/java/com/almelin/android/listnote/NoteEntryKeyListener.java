/*
 * Adds the typed note when Enter is pressed in the entry, through ListNote.addNoteFromEditText.
 * Every other key passes through unhandled.
 */
package com.almelin.android.listnote;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the text entry adds the note. */
class NoteEntryKeyListener implements View.OnKeyListener {
    private final ListNote note;

    NoteEntryKeyListener(ListNote note) {
        this.note = note;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down event counts, so one press of Enter adds one note and not two.
        // Returning true also keeps Enter from being typed into the field.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            ListNote.addNoteFromEditText(note);
            return true;
        }
        return false;
    }
}
