/*
 * Drives the search paths of the main screen: the search dialog from the menu, the results screen
 * it starts, a picked suggestion, a shared text and the tutorial rebuilt from settings. The
 * Searchables shadow replaces SearchManager.getSearchableInfo so that the dialog and its
 * suggestions get the configuration from the manifest. Each test then follows the started intents
 * into new ListNote or ViewFull screens.
 */
package com.almelin.android.listnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Applies the Searchables shadow to every test in this class.
 */
@Config(shadows = SearchTest.Searchables.class)
public class SearchTest extends ListNoteTestBase {
    /** Reads the manifest's searchable configuration, as the device's search service does. */
    @Implements(SearchManager.class)
    public static class Searchables {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName name) throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            return SearchableInfo.getActivityMetaData(app,
                    app.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA), 0);
        }
    }

    /**
     * Resolves an id declared by the Android framework rather than the app, for views inside the
     * platform search dialog; getIdentifier returns 0 for an unknown name.
     */
    private static int id(String name) {
        return Resources.getSystem().getIdentifier(name, "id", "android");
    }

    /** The search dialog that the menu's search opens. */
    private SearchView searchDialog(ListNote screen) {
        shadowOf(screen).clickMenuItem(R.id.view_search);
        // Idling the main looper lets the dialog be shown before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        return (SearchView) ShadowDialog.getLatestDialog().findViewById(id("search_view"));
    }

    @Test
    public void searchListsMatchingNotesAndOpensOne() {
        ListNote screen = start();
        db().insertNote("Uncategorized", "buy milk", false);
        db().insertNote("Uncategorized", "call bob", false);
        // Submitting the query starts a new ListNote. That screen titles its status bar with the
        // query, hides linearLayout2, builds no options menu and lists the one matching note.
        searchDialog(screen).setQuery("milk", true);
        ListNote results = start(ListNote.class, nextStarted(screen));
        assertEquals("Search results: milk", ((TextView) results.findViewById(R.id.statusBarText)).getText().toString());
        assertEquals(View.GONE, results.findViewById(R.id.linearLayout2).getVisibility());
        RoboMenu menu = new RoboMenu();
        results.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());
        assertEquals(1, results.noteList.getCount());
        // Clicking the match opens it in ViewFull.
        shadowOf(results.noteList).performItemClick(0);
        assertEquals(Arrays.asList("buy milk"), texts(start(ViewFull.class, nextStarted(results))));
        // A search with no match gives an empty list.
        Intent none = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tea");
        assertEquals(0, start(ListNote.class, none).noteList.getCount());
    }

    @Test
    public void pickedSuggestionOpensNoteInViewFull() {
        ListNote screen = start();
        db().insertNote("Uncategorized", "call bob", false);
        db().insertNote("Uncategorized", "buy milk", false);
        SearchView search = searchDialog(screen);
        // The dialog's list gets the suggestions for "bob" (Robolectric's hidden window stops its query)
        SearchManager manager = (SearchManager) screen.getSystemService(Context.SEARCH_SERVICE);
        search.getSuggestionsAdapter().changeCursor(
                manager.getSuggestions(manager.getSearchableInfo(screen.getComponentName()), "bob"));
        ((AutoCompleteTextView) search.findViewById(id("search_src_text"))).getOnItemClickListener()
                .onItemClick(null, null, 0, 0);
        ListNote launched = start(ListNote.class, nextStarted(screen));
        assertTrue(launched.isFinishing());
        assertEquals(Arrays.asList("call bob"), texts(start(ViewFull.class, nextStarted(launched))));
    }

    @Test
    public void sharedTextIsAddedOnceAlsoWhenRecreated() {
        Helper.onHomeCreated();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "from mail");
        // recreate() builds the activity again with the same share intent, and the list still
        // holds the shared text only once.
        ListNote screen = Robolectric.buildActivity(ListNote.class, share).setup().recreate().get();
        assertEquals(Arrays.asList("from mail"), texts(screen));
    }

    @Test
    public void tutorialMadeAgainFromSettingsReplacesTheOldOne() {
        ListNote screen = start();
        db().insertNote("Tutorial", "old", false);
        // The tutorial entry finishes this screen and starts one in the Tutorial category. That
        // screen lists four notes starting with the welcome text, so the old tutorial note is
        // gone.
        tap(settings(screen), "Make the tutorial again");
        assertTrue(screen.isFinishing());
        ListNote tutorial = start(ListNote.class, nextStarted(screen));
        assertEquals("Tutorial", tutorial.getCurrentCategory());
        assertTrue(texts(tutorial).get(0).startsWith("Welcome!") && texts(tutorial).size() == 4);
    }
}
