package com.almelin.android.listnote;

/** Puts the clicked row back where it was before the list changed under it. */
class RestoreTopRunnable implements Runnable {
    private final ListNote note;
    private final int position;

    RestoreTopRunnable(ListNote note, int position) {
        this.note = note;
        this.position = position;
    }

    @Override
    public void run() {
        note.noteList.setSelectionFromTop(position, Helper.getLastClickedTop());
    }
}
