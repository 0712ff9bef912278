package com.almelin.android.listnote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.app.AlertDialog;

import com.almelin.android.listnote.data.NoteDatabase;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Starts screens as the app does and reads what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class ListNoteTestBase {
    /** The main screen after the first run. */
    protected ListNote start() {
        Helper.onHomeCreated();
        return start(ListNote.class, null);
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected NoteDatabase db() {
        return Helper.getDatabase();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The note rows as shown, top first. */
    protected List<NoteListItemView> rows(ListNote screen) {
        List<NoteListItemView> rows = new ArrayList<NoteListItemView>();
        for (int i = 0; i < screen.noteAdapter.getCount(); i++)
            rows.add((NoteListItemView) screen.noteAdapter.getView(i, null, screen.noteList));
        return rows;
    }

    protected List<String> texts(ListNote screen) {
        List<String> texts = new ArrayList<String>();
        for (NoteListItemView row : rows(screen))
            texts.add(((android.widget.TextView) row.findViewById(R.id.noteText)).getText().toString());
        return texts;
    }

    protected Intent nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    protected void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the settings from the main screen's menu. */
    protected MyPreferencesActivity settings(ListNote screen) {
        shadowOf(screen).clickMenuItem(R.id.view_settings);
        return start(MyPreferencesActivity.class, nextStarted(screen));
    }

    /** Taps the first row of a list screen that shows this text. */
    protected void tap(ListActivity screen, String text) {
        shadowOf(screen.getListView()).clickFirstItemContainingText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of the dialog shown last. */
    protected void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
