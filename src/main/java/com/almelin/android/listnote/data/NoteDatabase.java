/*
 * Keeps notes, categories and filter settings in three tables of one SQLite file, opened writable
 * once in the constructor and shared through db. Each text save stamps the note's saved column
 * from a running counter that note listings sort on, newest first. queryNotes builds the listing
 * SQL and, when asked to filter, reads the star and color filters back from the settings table.
 * replaceWith copies another such file's notes and categories in by attaching it.
 */
package com.almelin.android.listnote.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.almelin.android.listnote.Helper;
import com.almelin.android.listnote.Note;

/**
 * The notes, their categories and the star and color filter state, in one SQLite file. A backup
 * is a copy of that file. Category names match in any case. "Uncategorized" lists all notes and
 * cannot be deleted. Notes are listed by the last time their text was saved, latest first.
 */
public class NoteDatabase extends SQLiteOpenHelper {
    /**
     * Seeded by onCreate, listed first by getCategories and refused by deleteCategory in any case.
     */
    public static final String DEFAULT_CATEGORY = "Uncategorized";

    /**
     * noteFromCursor looks each of these up by name, so every cursor it reads must select them
     * all.
     */
    private static final String NOTE_COLUMNS = "_id, category, content, locked, crossed, trashed, starred, color";

    private final SQLiteDatabase db;
    /**
     * When true, queryNotes lists crossed-out notes below the rest; trashed and search listings
     * ignore it.
     */
    private final boolean crossedLast;

    public NoteDatabase(Context context, String name, boolean crossedLast) {
        super(context, name, null, 1);
        this.crossedLast = crossedLast;
        // Opening writable runs onCreate when the file has no schema yet, so the tables exist
        // before any query.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // NOCASE makes every category = ? test case-insensitive, so a note under "work" lists
        // under "Work"; saved starts at 0 until saved() raises it.
        db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT NOT NULL COLLATE NOCASE,"
                + " content TEXT, locked INTEGER DEFAULT 0, crossed INTEGER DEFAULT 0,"
                + " trashed INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, color INTEGER DEFAULT 0, saved INTEGER DEFAULT 0)");
        // UNIQUE with NOCASE keeps one spelling per name; addCategory's CONFLICT_IGNORE skips
        // "WORK" when "Work" is stored.
        db.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT UNIQUE NOT NULL COLLATE NOCASE)");
        db.execSQL("CREATE TABLE settings (name TEXT PRIMARY KEY, value INTEGER)");
        db.execSQL("INSERT INTO categories (category) VALUES ('" + DEFAULT_CATEGORY + "')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getSqliteDatabase() {
        return db;
    }

    /**
     * Returns null for a null cursor or one not on a row, as after moveToFirst on an empty result,
     * which is how getNote reports an unknown id.
     */
    public static Note noteFromCursor(Cursor cursor) {
        if (cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast())
            return null;
        Note note = new Note(cursor.getString(cursor.getColumnIndex("content")),
                cursor.getString(cursor.getColumnIndex("category")));
        note.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        note.setLocked(cursor.getInt(cursor.getColumnIndex("locked")) != 0);
        note.setCrossedOut(cursor.getInt(cursor.getColumnIndex("crossed")) != 0);
        note.setTrashed(cursor.getInt(cursor.getColumnIndex("trashed")) != 0);
        note.setStarred(cursor.getInt(cursor.getColumnIndex("starred")) != 0);
        note.setColor(cursor.getInt(cursor.getColumnIndex("color")));
        return note;
    }

    // Categories

    /** Uncategorized first, then the others in the order they were added. */
    public Cursor getCategories() {
        // category = ? yields 1 only for the default row, under the column's NOCASE collation, so
        // DESC puts it first; the rest follow by growing _id.
        return db.rawQuery("SELECT _id, category FROM categories ORDER BY category = ? DESC, _id",
                new String[] {DEFAULT_CATEGORY});
    }

    public boolean categoryExists(String category) {
        return count("SELECT COUNT(*) FROM categories WHERE category = ?", category) > 0;
    }

    public void addCategory(String category) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        db.insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Deletes a category and its notes. The default category is refused. */
    public boolean deleteCategory(String category) {
        if (DEFAULT_CATEGORY.equalsIgnoreCase(category))
            return false;
        // Notes go first, trashed ones included, and are removed even when no category row
        // matches; the result reflects only the category row.
        db.delete("notes", "category = ?", new String[] {category});
        return db.delete("categories", "category = ?", new String[] {category}) > 0;
    }

    /** Untrashed notes of a category; for Uncategorized, of all. */
    public int getNoteCount(String category) {
        // Only this exact spelling counts every untrashed note; another casing of the default
        // counts just the notes filed under it.
        if (DEFAULT_CATEGORY.equals(category))
            return count("SELECT COUNT(*) FROM notes WHERE trashed = 0");
        return count("SELECT COUNT(*) FROM notes WHERE trashed = 0 AND category = ?", category);
    }

    // Notes

    public long insertNote(String category, String text, boolean locked) {
        addCategory(category);
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("content", text);
        values.put("locked", locked ? 1 : 0);
        // insert returns -1 on failure; saved(-1) then matches no row, and restoreNote checks for
        // the negative id.
        long id = db.insert("notes", null, values);
        saved(id);
        return id;
    }

    /** Marks the note's text as the one saved last. */
    private void saved(long id) {
        // The subquery sees the whole table: with saved values 0, 3 and 7 this note gets 8 and
        // lists first under ORDER BY saved DESC, even if it already held the 7.
        db.execSQL("UPDATE notes SET saved = (SELECT MAX(saved) FROM notes) + 1 WHERE _id = ?", new Object[] {id});
    }

    /** Removes a note for good, not to the trash. */
    public void deleteNote(long id) {
        db.delete("notes", "_id = ?", new String[] {Long.toString(id)});
    }

    /** Untrashed notes of a category, saved last first; filtered applies the star and color filters. */
    public Cursor getNotes(String category, boolean filtered) {
        return queryNotes("category = ?", category, filtered);
    }

    public Cursor getAllNotes(boolean filtered) {
        return queryNotes(null, null, filtered);
    }

    public Cursor getTrashedNotes() {
        return db.rawQuery("SELECT " + NOTE_COLUMNS + " FROM notes WHERE trashed = 1 ORDER BY saved DESC", null);
    }

    /** Untrashed notes whose text holds the query. */
    public Cursor searchNotes(String query) {
        // Locked notes are left out, their content being encrypted; SQLite's LIKE ignores ASCII
        // case, and % or _ in the query act as wildcards.
        return db.rawQuery("SELECT " + NOTE_COLUMNS + " FROM notes WHERE trashed = 0 AND locked = 0"
                + " AND content LIKE '%' || ? || '%' ORDER BY saved DESC", new String[] {query});
    }

    public Cursor getNoteCursor(long id) {
        // Trashed notes are returned too; the cursor starts before its first row, so callers move
        // it, as getNote does.
        return db.rawQuery("SELECT " + NOTE_COLUMNS + " FROM notes WHERE _id = ?",
                new String[] {Long.toString(id)});
    }

    public Note getNote(long id) {
        Cursor cursor = getNoteCursor(id);
        try {
            cursor.moveToFirst();
            return noteFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * The ? placeholders and args stay in step, category then color: getNotes("Shop", true) with
     * both filters on and color 3 adds AND category = ? AND starred = 1 AND color = ? with args
     * Shop and 3.
     */
    private Cursor queryNotes(String where, String category, boolean filtered) {
        StringBuilder sql = new StringBuilder("SELECT " + NOTE_COLUMNS + " FROM notes WHERE trashed = 0");
        java.util.List<String> args = new java.util.ArrayList<String>();
        if (where != null) {
            sql.append(" AND ").append(where);
            args.add(category);
        }
        if (filtered && isStarFilterActive())
            sql.append(" AND starred = 1");
        if (filtered && isColorFilterActive()) {
            sql.append(" AND color = ?");
            args.add(Integer.toString(getColorFilterColor()));
        }
        // crossed sorts 0 before 1, so crossed-out notes come last, each group newest first.
        sql.append(crossedLast ? " ORDER BY crossed, saved DESC" : " ORDER BY saved DESC");
        return db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
    }

    /**
     * Only the text is written; locked and the flags keep their stored values, and the new stamp
     * moves the note to the top.
     */
    public void updateNote(Note note) {
        ContentValues values = new ContentValues();
        values.put("content", note.toString());
        update(note.getId(), values);
        saved(note.getId());
    }

    /** Stores the note's text encrypted under the password. */
    public void lockNote(Note note, String password) {
        // Unlike updateNote this keeps the saved stamp, so the note stays in place.
        ContentValues values = new ContentValues();
        values.put("content", Helper.encrypt(note.toString(), password));
        values.put("locked", 1);
        update(note.getId(), values);
        note.setLocked(true);
    }

    /** Stores the note's stored text decrypted with the password. */
    public void unlockNote(Note note, String password) {
        // Reads the stored row, not the passed note, so decryption starts from the encrypted text;
        // an unlocked row keeps its text.
        Note stored = getNote(note.getId());
        ContentValues values = new ContentValues();
        values.put("content", stored.isLocked() ? Helper.decrypt(stored, password) : stored.toString());
        values.put("locked", 0);
        update(note.getId(), values);
        note.setLocked(false);
    }

    /**
     * Copies a note read from a backup into this database; a locked note is decrypted with the
     * backup's password and locked again under the current one. Returns the rows added.
     */
    public int restoreNote(Note note, String backupPassword, String password) {
        String text = note.toString();
        if (note.isLocked())
            text = Helper.encrypt(Helper.decrypt(note, backupPassword), password);
        long id = insertNote(note.getCategory(), text, note.isLocked());
        if (id < 0)
            return 0;
        // insertNote writes only category, text and lock, so the flags follow here; trashed is not
        // copied, so the note comes back untrashed.
        ContentValues values = new ContentValues();
        values.put("crossed", note.isCrossedOut() ? 1 : 0);
        values.put("starred", note.isStarred() ? 1 : 0);
        values.put("color", note.getColor());
        return update(id, values);
    }

    /** Replaces all notes and categories with those of another database. */
    public void replaceWith(NoteDatabase backup) {
        // Copies by SELECT *, which lines up only because both files were built by the same
        // onCreate; _id and saved values come over unchanged, and settings stay as they were.
        db.execSQL("ATTACH DATABASE ? AS backup", new Object[] {backup.getSqliteDatabase().getPath()});
        try {
            db.execSQL("DELETE FROM notes");
            db.execSQL("DELETE FROM categories");
            db.execSQL("INSERT INTO notes SELECT * FROM backup.notes");
            db.execSQL("INSERT INTO categories SELECT * FROM backup.categories");
        } finally {
            // Detached even when a copy fails, so a later ATTACH can reuse the name backup.
            db.execSQL("DETACH DATABASE backup");
        }
    }

    public void trashNote(long id) { setFlag(id, "trashed", 1); }
    public void untrashNote(long id) { setFlag(id, "trashed", 0); }
    public void pinNote(long id) { setFlag(id, "starred", 1); }
    public void unpinNote(long id) { setFlag(id, "starred", 0); }
    public void crossOutNote(long id) { setFlag(id, "crossed", 1); }
    public void uncrossNote(long id) { setFlag(id, "crossed", 0); }
    public void setNoteColor(long id, int color) { setFlag(id, "color", color); }

    // Filters

    public boolean isStarFilterActive() { return getSetting("star_filter") != 0; }
    /**
     * A missing settings row reads as 0, so filters start off and the filter color starts at 0.
     */
    public void setStarFilterActive(boolean active) { setSetting("star_filter", active ? 1 : 0); }
    public boolean isColorFilterActive() { return getSetting("color_filter") != 0; }
    public void setColorFilterActive(boolean active) { setSetting("color_filter", active ? 1 : 0); }
    public int getColorFilterColor() { return getSetting("color_filter_color"); }
    public void setColorFilterColor(int color) { setSetting("color_filter_color", color); }

    private void setFlag(long id, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        update(id, values);
    }

    private int update(long id, ContentValues values) {
        return db.update("notes", values, "_id = ?", new String[] {Long.toString(id)});
    }

    private int getSetting(String name) {
        // count returns the first column of the first row, here the stored value, or 0 when the
        // name is absent.
        return count("SELECT value FROM settings WHERE name = ?", name);
    }

    private void setSetting(String name, int value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        db.insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private int count(String sql, String... args) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
