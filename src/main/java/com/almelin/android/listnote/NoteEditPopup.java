/*
 * Wraps the given view in a popup that spans the full width, is as tall as its content, and can
 * take focus. It keeps the note it was opened for and that view's popupEditText field. A caller
 * reads the typed text with toString and clears it with reset.
 */
package com.almelin.android.listnote;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

/** The password popup for a note; toString() is the text typed in it. */
class NoteEditPopup extends PopupWindow {
    private final Note note;
    private final EditText editText;

    NoteEditPopup(ListNote host, Note note, View view) {
        // The final true makes the popup focusable, so its text field can take keyboard input.
        super(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.note = note;
        editText = (EditText) view.findViewById(R.id.popupEditText);
    }

    Note getNote() { return note; }
    void setText(String text) { editText.setText(text); }
    void reset() { editText.setText(""); }

    @Override
    public String toString() {
        return editText.getText().toString();
    }
}
