/*
 * Answers two kinds of query against Helper's live database, both through query. The first path
 * segment picks the mode. On the suggestion path, the search text comes from the last path
 * segment, and each matching note is copied into a suggestion row holding its id, its text and a
 * notes URI ending in that id. On any other path, the text comes from selectionArgs[0] and the
 * database cursor is handed back unchanged. Insert, delete and update throw, and getType returns
 * null.
 */
package com.almelin.android.listnote;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.almelin.android.listnote.data.NoteDatabase;

/**
 * Search over the live notes: SEARCH_URI lists the notes whose text holds selectionArgs[0], and
 * the search dialog's suggestion query gets them as suggestions that open NOTES_URI/id.
 */
public class ListNoteProvider extends ContentProvider {
    public static final String AUTHORITY = "com.almelin.android.listnote.provider";
    public static final Uri SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/search");
    public static final Uri NOTES_URI = Uri.parse("content://" + AUTHORITY + "/notes");

    @Override
    public boolean onCreate() {
        // There is nothing to set up here, because each query reaches the database through Helper
        // when it runs.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A suggestion URI whose path is the suggestion segment followed by "milk" searches for
        // "milk". If no segment follows it, the search text is empty.
        boolean suggest = SearchManager.SUGGEST_URI_PATH_QUERY.equals(uri.getPathSegments().get(0));
        String query = suggest ? (uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : "") : selectionArgs[0];
        Cursor notes = Helper.getDatabase().searchNotes(query);
        if (!suggest)
            return notes;
        // These are the columns the search dialog reads: the line it displays and the data it sets
        // on the intent it fires for a suggestion.
        MatrixCursor suggestions = new MatrixCursor(new String[] {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA});
        // This walks every row from the first. On an empty result, moveToFirst returns false, and
        // the suggestion cursor stays empty.
        for (boolean more = notes.moveToFirst(); more; more = notes.moveToNext()) {
            Note note = NoteDatabase.noteFromCursor(notes);
            suggestions.addRow(new Object[] {note.getId(), note.toString(),
                    Uri.withAppendedPath(NOTES_URI, Long.toString(note.getId())).toString()});
        }
        // The cursor is closed here because only the copied rows leave the method. On the plain
        // search path, the caller gets this cursor and must close it.
        notes.close();
        return suggestions;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
