/*
 * Inflates note_list_item for each new row. On binding, it builds a Note from the cursor's current
 * row and passes it, with the host, to the row view. setNoteHost must be called before rows bind,
 * because render calls into the host.
 */
package com.almelin.android.listnote;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.almelin.android.listnote.data.NoteDatabase;

/** Makes a NoteListItemView for each note of the cursor. */
public class NoteListAdapter extends CursorAdapter {
    private NoteListHost host;

    public NoteListAdapter(Context context, Cursor cursor) {
        // False means the adapter does not requery the cursor by itself when the cursor's data
        // changes.
        super(context, cursor, false);
    }

    public void setNoteHost(NoteListHost host) {
        this.host = host;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.note_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((NoteListItemView) view).setNote(NoteDatabase.noteFromCursor(cursor), host);
    }
}
