/*
 * Checks the main screen under Robolectric: the first run's tutorial and theme choice, typing
 * notes, the category spinner and its Back history, adding categories through AddCategory, the
 * help dialog, light-theme backgrounds and the ad banner. Tests start the screen through the base
 * class and read results from its rows, toasts, dialogs and the database.
 */
package com.almelin.android.listnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class MainScreenTest extends ListNoteTestBase {
    @Test
    public void firstRunShowsTutorialAndThemeChoiceRestartsIntoIt() {
        // Started without Helper.onHomeCreated, so this is the first run: the Tutorial category
        // opens with four notes, Welcome first.
        ListNote screen = start(ListNote.class, null);
        assertEquals("Tutorial", screen.getCurrentCategory());
        assertEquals(4, screen.noteAdapter.getCount());
        assertTrue(texts(screen).get(0).startsWith("Welcome!"));

        // The negative button of the first-run dialog picks the light theme; the screen then
        // starts a restart with action start_category and finishes.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Helper.isLightTheme());
        Intent restart = nextStarted(screen);
        assertEquals("start_category", restart.getAction());
        assertTrue(screen.isFinishing());

        // The restart still opens on Tutorial; afterwards the first run is over and a plain start
        // opens Uncategorized.
        assertEquals("Tutorial", start(ListNote.class, restart).getCurrentCategory());
        assertFalse(Helper.isFirstRun());
        assertEquals("Uncategorized", start(ListNote.class, null).getCurrentCategory());
    }

    @Test
    public void typedNoteIsAddedOnEnterAndBlankIsNot() {
        ListNote screen = start();
        click(screen, R.id.buttonToggleText);
        EditText entry = (EditText) screen.findViewById(R.id.editTextAddVoiceNote);
        assertEquals(View.VISIBLE, entry.getVisibility());

        // A whitespace-only line on Enter adds no note.
        entry.setText("   ");
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, screen.noteAdapter.getCount());

        entry.setText("Buy milk");
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A real note shows as the top row with the note-added toast.
        assertEquals("Buy milk", rowText(screen, 0));
        assertEquals(text(R.string.msg_note_added), toast());

        // Toggling again hides the text field and brings back the voice button.
        click(screen, R.id.buttonToggleText);
        assertEquals(View.GONE, entry.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonAddVoice).getVisibility());
    }

    @Test
    public void spinnerListsCategoriesWithCountsAndBackReturnsToThePreviousOne() {
        // Uncategorized (2) counts every untrashed note, loose and eggs; Shop exists through
        // insertNote and Home sorts after it by _id, so positions are 0 Uncategorized, 1 Shop, 2
        // Home.
        db().insertNote("Uncategorized", "loose", false);
        db().insertNote("Shop", "eggs", false);
        db().addCategory("Home");
        ListNote screen = start();
        Spinner spinner = (Spinner) screen.findViewById(R.id.spinnerCategory);
        assertEquals("Uncategorized (2)", ((TextView) spinner.getAdapter().getView(0, null, spinner)).getText());
        assertEquals("Shop (1)", ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText());

        // Home then Shop, each idled so the selection listener runs.
        spinner.setSelection(2);
        ShadowLooper.idleMainLooper();
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("[eggs]", texts(screen).toString());

        // Back first returns to Home, the category selected before Shop, then finishes rather than
        // going on to Uncategorized.
        screen.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Home", screen.getCurrentCategory());
        assertEquals(0, screen.noteAdapter.getCount());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens AddCategory from the button, types the name and submits it by Enter or the given
     * button; every path finishes the dialog, whose result is then handed back.
     */
    private void addCategoryResult(ListNote screen, String name, boolean enter, int button) {
        click(screen, R.id.buttonAddCategory);
        AddCategory dialog = open(screen, AddCategory.class);
        EditText field = (EditText) dialog.findViewById(R.id.addCategoryEditText);
        field.setText(name);
        if (enter)
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        else
            click(dialog, button);
        assertTrue(dialog.isFinishing());
        handBack(screen, dialog);
    }

    @Test
    public void addCategoryBySubmitOrEnterSelectsItAndEmptyOrCancelAddsNothing() {
        ListNote screen = start();
        addCategoryResult(screen, "Work", false, R.id.buttonCategorySubmit);
        assertEquals("Work", screen.getCurrentCategory());
        assertEquals(text(R.string.msg_category_added), toast());
        addCategoryResult(screen, "Home", true, 0);
        assertEquals("Home", screen.getCurrentCategory());

        // An empty name and Cancel both add nothing, leaving Uncategorized, Work and Home in the
        // spinner.
        addCategoryResult(screen, "", false, R.id.buttonCategorySubmit);
        addCategoryResult(screen, "Later", false, R.id.buttonCategoryCancel);
        assertFalse(db().categoryExists("Later"));
        assertEquals(3, ((Spinner) screen.findViewById(R.id.spinnerCategory)).getCount());
    }

    @Test
    public void helpShowsTheEnglishHelpWithOk() {
        ListNote screen = start();
        shadowOf(screen).clickMenuItem(R.id.view_help);
        ShadowAlertDialog help = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The message is the English help text, and OK dismisses it.
        assertEquals(text(R.string.text_help_english), help.getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void lightThemeUsesTheLightLayouts() {
        // With the light theme each of the four screens paints its field's grandparent
        // gray_lighter.
        Helper.setLightTheme(true);
        int light = RuntimeEnvironment.getApplication().getResources().getColor(R.color.gray_lighter);
        assertEquals(light, background(start().findViewById(R.id.spinnerCategory)));
        assertEquals(light, background(start(AddCategory.class, null).findViewById(R.id.addCategoryEditText)));
        assertEquals(light, background(start(ColorTab.class, null).findViewById(R.id.buttonNone)));
        assertEquals(light, background(start(ColorFilter.class, null).findViewById(R.id.buttonNone)));
    }

    private int background(View view) {
        // Reads the grandparent's ColorDrawable color; the cast needs a plain color background.
        return ((ColorDrawable) ((View) view.getParent().getParent()).getBackground()).getColor();
    }

    @Test
    public void adBannerShowsInPortraitOnlyAndItsImpressionIsSaved() {
        ListNote screen = start();
        android.widget.LinearLayout ads = (android.widget.LinearLayout) screen.findViewById(R.id.adContainer);
        View banner = ads.getChildAt(0);
        // The first child of adContainer is an AdView, visible in portrait, and one start records
        // one impression.
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, Helper.preferences.getLong("admob_impressions", 0));

        // Rotating to landscape through onConfigurationChanged hides the banner.
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.onConfigurationChanged(landscape);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
