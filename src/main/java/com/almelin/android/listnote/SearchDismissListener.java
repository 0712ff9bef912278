package com.almelin.android.listnote;

import android.app.SearchManager;

/** The keyboard is put away when the search dialog closes. */
class SearchDismissListener implements SearchManager.OnDismissListener {
    private final ListNote note;

    SearchDismissListener(ListNote note) {
        this.note = note;
    }

    @Override
    public void onDismiss() {
        note.hideKeyboard(note.voiceEditText);
    }
}
