/*
 * Spinner listener that reloads the note list when a different category is picked. The category
 * shown before it is kept in previousCategory, the note cursor is rebuilt for the new one and
 * swapped into the note adapter, and any checked notes are cleared.
 */
package com.almelin.android.listnote;

import android.view.View;
import android.widget.AdapterView;

/** Lists the notes of the category picked, remembering the one before it for Back. */
class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
    private final ListNote note;

    CategorySelectedListener(ListNote note) {
        this.note = note;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String category = note.getCurrentCategory();
        // Picking the category already shown, as a spinner can report when it is laid out, changes
        // nothing.
        if (!category.equals(note.pendingCategory)) {
            note.previousCategory = note.pendingCategory;
            note.pendingCategory = category;
            // The cursor must be rebuilt before changeCursor reads noteCursor, or the adapter
            // would get the old one.
            note.setCursorForCategory(category);
            note.noteAdapter.changeCursor(note.noteCursor);
            note.clearListChoices();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
