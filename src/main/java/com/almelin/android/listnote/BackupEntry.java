/*
 * Immutable record of one listed backup file, filled once through the constructor and read by the
 * adapter, the comparator and the view and delete actions.
 */
package com.almelin.android.listnote;

/** A backup file as listed: its name, size text, path, time and note count. */
public class BackupEntry {
    private final String title;
    /**
     * Already formatted for display, such as "12 KB", not a byte count.
     */
    private final String size;
    private final String path;
    private final long timestamp;
    private final int notes;

    public BackupEntry(String title, String size, String path, long timestamp, int notes) {
        this.title = title;
        this.size = size;
        this.path = path;
        this.timestamp = timestamp;
        this.notes = notes;
    }

    public String getTitle() { return title; }
    public String getSize() { return size; }
    /**
     * The full file path, which the view task unpacks and the delete action removes.
     */
    public String getPath() { return path; }
    public long getTimestamp() { return timestamp; }
    public int getNotes() { return notes; }
}
