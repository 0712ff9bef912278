package com.almelin.android.listnote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.almelin.android.listnote.data.NoteDatabase;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts screens as the app does, acts as a user on them and reads what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class ListNoteTestBase {
    /** The main screen after the first run. */
    protected ListNote start() {
        Helper.onHomeCreated();
        return start(ListNote.class, null);
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    protected NoteDatabase db() {
        return Helper.getDatabase();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The note row at a position, as laid out. */
    protected NoteListItemView row(ListNote screen, int position) {
        ShadowLooper.idleMainLooper();
        return (NoteListItemView) screen.noteList.getChildAt(position);
    }

    protected String rowText(ListNote screen, int position) {
        return ((TextView) row(screen, position).findViewById(R.id.noteText)).getText().toString();
    }

    /** The note texts as shown, top first. */
    protected List<String> texts(ListNote screen) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < screen.noteList.getChildCount(); i++)
            texts.add(rowText(screen, i));
        return texts;
    }

    protected void tap(ListNote screen, int position) {
        screen.noteList.performItemClick(row(screen, position), position, screen.noteAdapter.getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    private AdapterView.AdapterContextMenuInfo info(ListNote screen, int position) {
        return new AdapterView.AdapterContextMenuInfo(row(screen, position), position,
                screen.noteAdapter.getItemId(position));
    }

    /** The context menu that a long press on the row opens. */
    protected ContextMenu contextMenu(ListNote screen, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        screen.onCreateContextMenu(menu, screen.noteList, info(screen, position));
        return menu;
    }

    protected void choose(ListNote screen, int position, int itemId) {
        final ContextMenu.ContextMenuInfo info = info(screen, position);
        screen.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        ShadowLooper.idleMainLooper();
    }

    private Intent request;

    /** The screen that the caller started for a result, started from its intent. */
    protected <T extends Activity> T open(Activity caller, Class<T> screen) {
        request = shadowOf(caller).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(screen.getName(), request.getComponent().getClassName());
        return start(screen, request);
    }

    /** Hands the result of the screen opened last back to its caller. */
    protected void handBack(Activity caller, Activity screen) {
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    protected Intent nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    protected void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    protected void click(View view) {
        view.performClick();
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

    /** Installs an app that takes the intent, such as a speech recognizer. */
    protected void install(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = info.activityInfo.name = "app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    protected void installRecognizer() {
        install(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
    }

    private PasswordEntry entry;

    /** Types the password into the PasswordEntry the screen opened and presses OK. */
    protected void enter(Activity screen, String password) {
        if (entry == null)
            entry = open(screen, PasswordEntry.class);
        ((android.widget.EditText) entry.findViewById(R.id.passwordEditText)).setText(password);
        click(entry, R.id.buttonPasswordOk);
        if (entry.isFinishing()) {
            handBack(screen, entry);
            entry = null;
        }
    }

    /** The recognizer, started for a result, hears these words. */
    protected Intent speak(Activity screen, int requestCode, String... words) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(words))));
        ShadowLooper.idleMainLooper();
        return request;
    }
}
