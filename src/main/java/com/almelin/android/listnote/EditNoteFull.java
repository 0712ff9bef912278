/*
 * The note editor made multi-line, taking at least eight lines, with sentence capitals. All its
 * note, speech and result handling comes from EditNote.
 */
package com.almelin.android.listnote;

import android.os.Bundle;
import android.text.InputType;

/** The note editor with a multi-line field, where Enter starts a new line. */
public class EditNoteFull extends EditNote {
    @Override
    protected void trackScreen() {
        Helper.tracker.trackPageView("/EditNoteFull");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so these settings replace whatever the parent gave the field.
        categoryEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        categoryEditText.setSingleLine(false);
        categoryEditText.setMinLines(8);
        // With no key listener, Enter reaches the multi-line field itself and adds a new line.
        categoryEditText.setOnKeyListener(null);
    }
}
