package com.almelin.android.listnote;

/** OK closes the help shown from the menu. */
class HelpMenuOkListener extends HelpDialogOkListener {
    HelpMenuOkListener(ListNote note) {
        super(note);
    }
}
