package com.almelin.android.listnote;

/** Work done once the main screen is built: the category it opened on is remembered for Back. */
final class StartupTasks {
    private StartupTasks() {
    }

    static void run(ListNote note) {
        note.initialCategory = note.getCurrentCategory();
        note.pendingCategory = note.initialCategory;
    }
}
