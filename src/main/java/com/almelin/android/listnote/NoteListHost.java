/*
 * NoteListItemView calls these methods on the host it was bound with, for row actions such as
 * star, cross out, trash, restore, lock and voice edit. It also reads from the host which note
 * changed last and which note continuous speech resumes.
 */
package com.almelin.android.listnote;

/**
 * What a note row asks of the screen that lists it.
 */
public interface NoteListHost {
    void pinNote(Note note);
    void unpinNote(Note note);
    void crossOutNote(Note note);
    void uncrossNote(Note note);
    void toggleTrash(Note note);
    void restoreNote(Note note);
    void updateNoteSilently(Note note);
    void updateNoteFromViewFull(Note note);
    void saveNoteWithPassword(Note note);
    void openEditor(Note note, boolean voiceEdit, boolean isContinuous);
    long getChangedNoteId();
    void clearChangedNoteId();
    long getContinueNoteId();
    void setLastClickedTop(int position);
}
