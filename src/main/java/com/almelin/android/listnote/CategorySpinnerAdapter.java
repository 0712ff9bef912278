/*
 * Cursor adapter for the category spinner that labels each category with its note count, e.g.
 * "Work (3)". The counts sit in a map that refreshCounts fills by walking the whole cursor once
 * and asking the database for each category. bindView only reads that map, so counts go stale
 * until refreshCounts runs again, and refreshCategories only requeries the cursor without
 * recounting.
 */
package com.almelin.android.listnote;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.almelin.android.listnote.data.NoteDatabase;

import java.util.HashMap;
import java.util.Map;

/** The categories, each shown with its note count. */
public class CategorySpinnerAdapter extends CursorAdapter {
    /**
     * The database counts come from: ListNote's own when the context is a ListNote, else the live
     * one from Helper.
     */
    private final NoteDatabase database;
    /**
     * Category name to note count, rebuilt in full by refreshCounts.
     */
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    /** Counts come from the notes a ListNote shows, or else from the live ones. */
    public CategorySpinnerAdapter(Context context, Cursor cursor) {
        // False turns off automatic requery; the cursor is refreshed only through
        // refreshCategories.
        super(context, cursor, false);
        database = context instanceof ListNote ? ((ListNote) context).database : Helper.getDatabase();
        refreshCounts();
    }

    public void refreshCategories() {
        // Reloads the category rows; counts stay as they were until refreshCounts is called.
        getCursor().requery();
    }

    public void refreshCounts() {
        counts.clear();
        Cursor cursor = getCursor();
        // With no cursor the map stays empty and every label shows 0.
        if (cursor == null)
            return;
        // The cursor's position is saved and restored after the walk, so the scan does not move
        // the row the adapter is on.
        int position = cursor.getPosition();
        for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
            String category = cursor.getString(cursor.getColumnIndex("category"));
            // A category that appears twice is counted once, because the later put replaces the
            // earlier value.
            counts.put(category, database.getNoteCount(category));
        }
        cursor.moveToPosition(position);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String category = cursor.getString(cursor.getColumnIndex("category"));
        // A category missing from the map, e.g. one added after the last refresh, is shown with 0.
        Integer count = counts.get(category);
        ((TextView) view).setText(category + " (" + (count == null ? 0 : count) + ")");
    }
}
