/*
 * Checks settings and navigation of the main screen: choosing a category, back reopening the
 * category screen once, start_in_categories, note order, theme, the backups entry and the hardware
 * keyboard switch. After a setting changes, the tests pause and resume the screen and check the
 * effect then.
 */
package com.almelin.android.listnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class SettingsTest extends ListNoteTestBase {
    @Test
    public void pickedCategoryIsShownAndBackReopensCategoriesOnce() {
        db().insertNote("Work", "report", false);
        ListNote screen = start();
        shadowOf(screen).clickMenuItem(R.id.view_categories);
        ManageCategories categories = open(screen, ManageCategories.class);
        // Picking "Work (1)" in ManageCategories makes the main list show that category's note.
        tap(categories, "Work (1)");
        handBack(screen, categories);
        assertEquals(Arrays.asList("report"), texts(screen));

        // The first back opens the category screen again; after returning from it, a second back
        // starts nothing.
        screen.onBackPressed();
        handBack(screen, open(screen, ManageCategories.class));
        screen.onBackPressed();
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        Helper.preferences.edit().putBoolean("start_in_categories", true).commit();
        // With start_in_categories on, a fresh start at once opens a screen for result with
        // request code 5235.
        assertEquals(5235, shadowOf(start()).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void noteOrderReloadsListAndThemeRelaunchesScreen() {
        Helper.onHomeCreated();
        db().insertNote("Uncategorized", "a", false);
        // crossOutNote takes the id that insertNote returns, so "b" is the crossed-out note; it
        // lists first before the order is changed.
        db().crossOutNote(db().insertNote("Uncategorized", "b", false));
        ActivityController<ListNote> main = Robolectric.buildActivity(ListNote.class).setup();
        assertEquals(Arrays.asList("b", "a"), texts(main.get()));
        MyPreferencesActivity settings = settings(main.get());
        tap(settings, "Note order");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Crossed out last
        ShadowLooper.idleMainLooper();
        main.pause().resume();
        // With crossed-out notes last, the order becomes a, b.
        assertEquals(Arrays.asList("a", "b"), texts(main.get()));
        // Every managed cursor must still requery after the reload.
        for (Cursor cursor : shadowOf(main.get()).getManagedCursors())
            assertTrue(cursor.requery());

        tap(settings, "Theme");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Light
        ShadowLooper.idleMainLooper();
        main.pause().resume();
        // After the theme change the resumed screen finishes and starts a new one, whose text
        // entry uses the light theme's colour.
        assertTrue(main.get().isFinishing());
        ListNote light = start(ListNote.class, nextStarted(main.get()));
        assertEquals(0xFF212121, light.voiceEditText.getCurrentTextColor());
    }

    @Test
    public void backupsAreReachedFromSettings() {
        MyPreferencesActivity settings = settings(start());
        tap(settings, "Backups");
        assertEquals(BackupActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    /** Whether the main screen shows the text entry after a hardware keyboard is opened. */
    private boolean textEntryAfterKeyboardOpened() {
        // Each call builds a fresh screen and changes its configuration so that a hardware
        // keyboard reads as opened.
        ActivityController<ListNote> main = Robolectric.buildActivity(ListNote.class).setup();
        Configuration opened = new Configuration(main.get().getResources().getConfiguration());
        opened.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        main.configurationChange(opened);
        return main.get().voiceEditText.isShown();
    }

    @Test
    public void openedKeyboardSwitchesToTextUnlessSettingIsOn() {
        Helper.onHomeCreated();
        assertTrue(textEntryAfterKeyboardOpened());
        // With no_keyboard_switch on, the text entry stays hidden after the keyboard opens.
        Helper.preferences.edit().putBoolean("no_keyboard_switch", true).commit();
        assertFalse(textEntryAfterKeyboardOpened());
    }
}
