package com.almelin.android.listnote;

import android.database.Cursor;

/** Lists the trashed notes; a row's Restore brings its note back. */
public class ManageTrash extends ViewFull {
    @Override
    protected void trackHomeScreen() {
        Helper.tracker.trackPageView("/ManageTrash");
    }

    @Override
    protected Cursor queryNotes() {
        showStatusBar(getString(R.string.bar_trash));
        return database.getTrashedNotes();
    }
}
