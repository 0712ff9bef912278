package com.almelin.android.listnote;

import android.database.Cursor;
import android.os.Bundle;

/**
 * Shows one note in full, by the id_note extra or a notes URI, with the main screen's row
 * actions.
 */
public class ViewFull extends ListNote {
    @Override
    protected void handleIntent() {
        // The launch actions are the main screen's, not this screen's.
    }

    @Override
    protected void trackHomeScreen() {
        Helper.tracker.trackPageView("/ViewFull");
    }

    @Override
    protected void resetSelectedNote() {
        // The note shown when this screen was opened stays shown here.
    }

    @Override
    public void onBackPressed() {
        // The main screen's steps back are not this screen's: Back closes it.
        finish();
    }

    /** The notes this screen lists instead of a category's: the one note, expanded. */
    protected Cursor queryNotes() {
        long id = getIntent().getData() != null ? Long.parseLong(getIntent().getData().getLastPathSegment())
                : getIntent().getLongExtra("id_note", 0L);
        Helper.setSelectedNoteId(id);
        return database.getNoteCursor(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSearchLayout();
        stopManagingCursor(noteCursor);
        noteCursor = queryNotes();
        startManagingCursor(noteCursor);
        noteAdapter.changeCursor(noteCursor);
        pendingCategory = getCurrentCategory();
    }
}
