/*
 * Builds the launcher activity under Robolectric, then reads its category spinner and note list
 * back through their adapters and prints the current category, each category label and each note's
 * text. It asserts nothing, so it fails only if setup or a cast throws.
 */
package com.almelin.android.listnote;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the launcher screen, ListNote, and prints what it shows: `mvn -q test -Dtest=StartApp`. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // setup() takes the activity through create, start and resume, so the views are filled
        // before they are read.
        ListNote screen = Robolectric.buildActivity(ListNote.class).setup().get();
        Spinner categories = (Spinner) screen.findViewById(R.id.spinnerCategory);
        System.out.println("Category: " + screen.getCurrentCategory());
        for (int i = 0; i < categories.getCount(); i++)
            System.out.println("  category " + ((android.widget.TextView) categories.getAdapter()
                    .getView(i, null, categories)).getText());
        ListView notes = (ListView) screen.findViewById(R.id.noteListViewGroup);
        for (int i = 0; i < notes.getCount(); i++) {
            // A null recycled view asks the adapter for a new row; the cast expects
            // NoteListItemView.
            NoteListItemView row = (NoteListItemView) notes.getAdapter().getView(i, null, notes);
            System.out.println("  note: " + ((android.widget.TextView) row.findViewById(R.id.noteText)).getText());
        }
    }
}
