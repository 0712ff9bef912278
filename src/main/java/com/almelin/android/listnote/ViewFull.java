package com.almelin.android.listnote;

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long id = getIntent().getData() != null ? Long.parseLong(getIntent().getData().getLastPathSegment())
                : getIntent().getLongExtra("id_note", 0L);
        hideSearchLayout();
        Helper.setSelectedNoteId(id);
        showCursor(database.getNoteCursor(id));
    }

    /** Lists the rows of this cursor instead of a category's. */
    protected final void showCursor(android.database.Cursor cursor) {
        stopManagingCursor(noteCursor);
        noteCursor = cursor;
        startManagingCursor(noteCursor);
        noteAdapter.changeCursor(noteCursor);
        pendingCategory = getCurrentCategory();
    }
}
