package com.almelin.android.listnote;

import android.view.View;
import android.widget.AdapterView;

/** A note selected with keys or a trackball is where the list is put back after a change. */
class NoteSelectedListener implements AdapterView.OnItemSelectedListener {
    NoteSelectedListener(ListNote note) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Helper.setLastClickedPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
