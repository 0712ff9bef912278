/*
 * Holds a note's text, category, database id, flags and color as plain fields with getters and
 * setters. Nothing here checks or derives any value. It is Serializable, so a whole note can be
 * written out and read back.
 */
package com.almelin.android.listnote;

import java.io.Serializable;

/**
 * One note as stored in NoteDatabase. toString() is its text.
 */
public class Note implements Serializable {
    /**
     * This value stays fixed so that notes serialized earlier still read back after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;

    private String text;
    private String category;
    /**
     * The id is zero until setId is called, because neither constructor sets it.
     */
    private long id;
    private boolean locked;
    private boolean crossedOut;
    private boolean trashed;
    private boolean starred;
    private int color;
    private boolean visible;

    /**
     * A note made from its text alone gets the category "Uncategorized".
     */
    public Note(String text) {
        this(text, "Uncategorized");
    }

    public Note(String text, String category) {
        this.text = text;
        this.category = category;
    }

    public String getCategory() { return category; }
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public void setText(String text) { this.text = text; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    public boolean isCrossedOut() { return crossedOut; }
    public void setCrossedOut(boolean crossedOut) { this.crossedOut = crossedOut; }
    public boolean isTrashed() { return trashed; }
    public void setTrashed(boolean trashed) { this.trashed = trashed; }
    public boolean isStarred() { return starred; }
    public void setStarred(boolean starred) { this.starred = starred; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public void setVisible(boolean visible) { this.visible = visible; }

    @Override
    public String toString() {
        return text;
    }
}
