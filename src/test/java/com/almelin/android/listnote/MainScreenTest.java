package com.almelin.android.listnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;

public class MainScreenTest extends ListNoteTestBase {
    @Test
    public void firstRunShowsTutorialAndThemeChoiceRestartsIntoIt() {
        ListNote screen = start(ListNote.class, null);
        assertEquals("Tutorial", screen.getCurrentCategory());
        assertEquals(4, screen.noteAdapter.getCount());
        assertTrue(texts(screen).get(0).startsWith("Welcome!"));

        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Helper.isLightTheme());
        Intent restart = nextStarted(screen);
        assertEquals("start_category", restart.getAction());
        assertTrue(screen.isFinishing());

        ListNote restarted = start(ListNote.class, restart);
        assertEquals("Tutorial", restarted.getCurrentCategory());
        assertFalse(Helper.isFirstRun());
        assertEquals("Uncategorized", start(ListNote.class, null).getCurrentCategory());
    }
}
