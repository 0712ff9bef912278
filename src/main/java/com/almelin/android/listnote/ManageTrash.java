package com.almelin.android.listnote;

import android.os.Bundle;

/** Lists the trashed notes; a row's Restore brings its note back. */
public class ManageTrash extends ViewFull {
    @Override
    protected void trackHomeScreen() {
        Helper.tracker.trackPageView("/ManageTrash");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBar(getString(R.string.bar_trash));
        showCursor(database.getTrashedNotes());
    }
}
