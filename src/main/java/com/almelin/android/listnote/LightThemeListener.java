package com.almelin.android.listnote;

import android.content.DialogInterface;

/** Saves the light theme and restarts the main screen in it. */
class LightThemeListener implements DialogInterface.OnClickListener {
    private final ListNote note;

    LightThemeListener(ListNote note) {
        this.note = note;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Helper.setLightTheme(true);
        ListNote.restartActivity(note);
    }
}
