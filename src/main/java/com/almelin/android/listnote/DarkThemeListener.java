package com.almelin.android.listnote;

import android.content.DialogInterface;

/** Saves the dark theme and restarts the main screen in it. */
class DarkThemeListener implements DialogInterface.OnClickListener {
    private final ListNote note;

    DarkThemeListener(ListNote note) {
        this.note = note;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Helper.setLightTheme(false);
        ListNote.restartActivity(note);
    }
}
