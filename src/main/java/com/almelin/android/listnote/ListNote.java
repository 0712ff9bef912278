package com.almelin.android.listnote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Messenger;
import android.speech.RecognizerIntent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.almelin.android.AlertDialogFactory;
import com.almelin.android.listnote.data.NoteDatabase;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Main note list screen. Other activities are started for a result and dispatched by request code
 * in onActivityResult. Static locale and string fields are set again in every onCreate.
 */
public class ListNote extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, NoteListHost {

    // True on the first launch; shows the welcome dialog and generates the tutorial
    boolean firstRun;

    /** Display settings at startup; a change restarts the activity */
    private String startupSignature;
    private NoteEditPopup editPopup;
    private LinearLayout editPopupView;

    /** UI elements */
    protected ListView noteList;
    protected Cursor noteCursor;
    protected NoteListAdapter noteAdapter;

    private LinearLayout adContainer;
    private AdView adView;
    private Spinner categorySpinner;
    private ImageButton starFilterButton;
    EditText voiceEditText;

    /**
     * Set by handleIntent for a start_speech launch. It makes onCreate start recording and, with
     * closeAfterSpeech, lets a result finish the activity.
     */
    private boolean startSpeech = false;
    private boolean startVoiceSearch = false;
    private LinearLayout searchBar;
    private RelativeLayout bottomBar;
    private LinearLayout statusBar;
    private TextView statusBarText;
    private ImageView colorFilterSpacer;

    /** Used to re-reference the DB if it is null */
    protected NoteDatabase database;

    /** Category handling */
    private String currentCategory;
    private String startCategory;
    String pendingCategory;
    String previousCategory;
    String initialCategory;
    private boolean categoryChanged;

    String pendingText;

    /** Signal that text has been shared */
    private boolean sharedText = false;

    /** String resources */
    private static String speechPrompt;
    /**
     * Set in onCreate; restartActivity reads it statically.
     */
    public static String tutorialCategory;
    private static String helpText;

    private Intent launchIntent;

    /** Static locale information */
    public static String localeName;
    public static String language;
    public static String country;

    /** Set while the PasswordEntry activity is open */
    private boolean passwordPending = false;

    /** Note and text of a password popup to restore after the activity is recreated */
    private Note pendingNote;
    private String pendingPassword;


    // 1 = text entry, 2 = voice button
    private int editMode;
    /** Saves the current edit string if the device is rotated while entering a note */
    private String editText;

    /** Saves the current note at index 0 while editing from the main screen. */
    private long continueNoteId = 0L;
    /** Saves the index of the last selected item when needed. */
    private long selectedNoteId = 0L;

    /** The note id of the note that had a target replace selected. Used to ensure this position is selected. */
    private long changedNoteId = 0L;

    /** Set when handleIntent was called successfully so it is not repeated during onCreate */
    private boolean intentHandled = false;
    /** The selected position when a new intent is received. */
    private int selectedPos = -1;

    /** True when the password popup is showing */
    private boolean passwordPopupPending = false;


    /** Set to true if the tutorial gets regenerated. */
    private boolean tutorialRegen = false;

    /** Color filter */
    private int colorFilterValue;


    private String cloudPrintCategory = "Cloud Print";

    /** Layout of a search result item */
    private int searchItemLayout;
    private boolean searchResults = false;

    /** Used to track the last top position in the note list */
    private boolean topSaved;


    /** Generates the specified Dialog and return it so that the caller may immediately show it */
    private Dialog createHelpDialog(String message, boolean showIcon, boolean showOK) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_help, (ViewGroup) findViewById(R.id.layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        Linkify.addLinks(text, Linkify.ALL);

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        image.setImageResource(R.drawable.speakbubble);
        if (!showIcon)
            image.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        if (showOK)
            builder.setNeutralButton(getString(R.string.text_button_ok), new HelpDialogOkListener(this));

        return builder.create();
    }


    /**
     * The empty note is inserted first, so the editor works on an existing row. The editor result
     * (4736) fills in the text through updateNote.
     */
    private void startContinuousSpeech() {
        Note newNote = new Note("", getCurrentCategory());
        long noteId = addNote(newNote, true);
        newNote.setId(noteId);

        openEditor(newNote, true, false);
    }


    /**
     * Populates and returns a category spinner with all of the
     * the existing categories in the Category table
     *
     * @param spinnerCategory - Must be a valid spinner object
     * @param selectCategory - The category to select.
     * @param caseInsensitive - If true will perform a case insensitive match on the category and select the spinner with that category (used by voice category commands) If false,
     *                          a case sensitive match will be performed.
     * @return spinnerCategory
     */
    private Spinner populateCategorySpinner(Spinner spinnerCategory, String selectCategory, boolean caseInsensitive) {

        Cursor category;
        CategorySpinnerAdapter adapterCategory;

        NoteDatabase db = getDatabase();
        // The cursor of the adapter replaced here is no longer used, nor managed.
        if (spinnerCategory.getAdapter() != null) {
            Cursor oldCategory = ((CategorySpinnerAdapter) spinnerCategory.getAdapter()).getCursor();
            stopManagingCursor(oldCategory);
            oldCategory.close();
        }
        category = db.getCategories();
        // Managed cursors follow the activity lifecycle: deactivated on stop, requeried on
        // restart, closed on destroy.
        startManagingCursor(category);

        int position = -1;

        if (category != null) {

            category.moveToFirst();

            String currentCategoryLoop;

            // Walks the rows until one matches. A match and the end of the cursor both fall
            // through to the rewind and break, so the first matching row wins and position stays
            // -1 without a match. With caseInsensitive set, a row that fails equalsIgnoreCase also
            // fails the exact test.
            while (true) {

                currentCategoryLoop = category.getString(category.getColumnIndex("category"));
                if (caseInsensitive && selectCategory.equalsIgnoreCase(currentCategoryLoop)) {
                    position = category.getPosition();
                }
                else if (selectCategory.equals(currentCategoryLoop)) {
                    position = category.getPosition();
                }
                else if (category.moveToNext()) {
                    continue;
                }

                // Rewound so the adapter starts from the first row.
                category.moveToFirst();
                break;
            }
        }

        adapterCategory = new CategorySpinnerAdapter(this, category);
        spinnerCategory.setAdapter(adapterCategory);

        spinnerCategory.setSelection(position);
        spinnerCategory.requestLayout();

        return spinnerCategory;
    }


    /**
     * Start the PasswordEntry activity for the results
     *
     * @param action - The action PasswordEntry passes back when done
     * @param note   - The Note to set the password for
     */
    private void startPasswordEntry(int action, Note note, int position) {
        startPasswordEntryWithFlag(action, note, position, false);
    }

    /**
     * passwordPending stays set until the next onResume, which keeps the unlock flags for that one
     * return. onActivityResult reads passthrough_action_code, note_serialized and list_position
     * from the 9876 result to dispatch. Action codes: 1 lock, 2 unlock, 3 show a locked note at
     * list_position, 4 restore from backup.
     */
    private void startPasswordEntryWithFlag(int action, Note note, int position, boolean restoreFlag) {
        // Set the password pending flag
        passwordPending = true;

        Intent i = new Intent(this, PasswordEntry.class);
        i.putExtra("passthrough_action_code", action);
        i.putExtra("note_serialized", note);
        i.putExtra("list_position", position); // Used when unlocking and showing a note
        i.putExtra("use_normal", restoreFlag);
        i.putExtra("class_name", this.getClass().getSimpleName());
        startActivityForResult(i, 9876);
    }


    /** Restores a pending password popup for the onWindowFocusChanged method. */
    private void restorePendingPassword(Bundle bundle) {
        pendingPassword = bundle.getString("pwText");
        if (pendingPassword == null)
            return;

        // Called from both onCreate and onRestoreInstanceState with the same bundle, so the second
        // call sets the same values. Without pwText, pendingNote and the flag keep their old
        // values.
        pendingNote = (Note) bundle.getSerializable("pwNote");
        passwordPopupPending = true;
    }


    // Check for any voice commands and print a toast if there was one
    private void handleVoiceCommand(VoiceCommand voice) {
        // Type 1 adds the spoken category, type 2 switches to it with a case-insensitive match,
        // and type 3 deletes it. A null or blank argument does nothing.
        if (voice.isCommand()) {
            Helper.tracker.trackPageView(voice.getTrackingPath());
            if (1 == voice.getType()) // Add new category
                addCategory(voice.getArgument());
            else if (2 == voice.getType()) // Change categories
            {
                String category = voice.getArgument();
                if (category != null && !category.trim().equals("")) {
                    if (getDatabase().categoryExists(category)) {
                        categorySpinner = populateCategorySpinner(categorySpinner, category, true);
                        Toast.makeText(this, getString(R.string.msg_category_changed), Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(this, getString(R.string.msg_category_noexist), Toast.LENGTH_SHORT).show();
                }
            }
            else if (3 == voice.getType()) // Delete category
            {
                String category = voice.getArgument();
                if (category != null && !category.trim().equals("")) {
                    if (getDatabase().categoryExists(category)) {
                        boolean result = getDatabase().deleteCategory(category);
                        // The spinner moves to Uncategorized whether or not the delete succeeded.
                        categorySpinner = populateCategorySpinner(categorySpinner, "Uncategorized", false);

                        if (result) {
                            refreshNoteList();
                            Toast.makeText(this, getString(R.string.msg_category_deleted), Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(this, getString(R.string.msg_category_no_default), Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(this, getString(R.string.msg_category_invalid), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Both settings are persisted before the spacer and the list are rebuilt from the database.
     */
    private void setColorFilter(boolean active, int value) {
        getDatabase().setColorFilterActive(active);
        getDatabase().setColorFilterColor(value);
        updateColorSpacer();
        refreshNoteList();
    }

    /**
     * Add a new Note by saving it to the database.
     *
     * @param note      to add, will be mutated to reflect DB id
     * @param skipToast indicates whether or not to display the Toast that says a note was added
     * @return NoteId (long) - The id of the newly added note
     */
    final long addNote(Note note, boolean skipToast) {
        // The id returned by the database is written back into the note.
        long newNoteId = getDatabase().insertNote(note.getCategory(), note.toString(), false);
        note.setId(newNoteId);

        // Note added notification
        if (!skipToast) {
            noteCursor.requery();
            noteAdapter.notifyDataSetChanged();
            refreshSpinnerAdapter();

            Toast.makeText(this, getString(R.string.msg_note_added), Toast.LENGTH_SHORT).show();
        }

        return newNoteId;
    }

    // Check and scroll to the item at the given list position
    private void selectListItem(int selectedPos) {
        // -1 means no position was saved.
        if (-1 == selectedPos)
            return;

        // Clear selection
        noteList.clearChoices();

        // Select the new item position
        noteList.setItemChecked(selectedPos, true);

        // An empty list has no row to read. Otherwise the row's note id goes to Helper, and the
        // row is scrolled to the top edge.
        if (noteList.getCount() > 0) {
            // Get the note
            Note clickedNote = NoteDatabase.noteFromCursor((Cursor) noteList.getItemAtPosition(selectedPos));
            if (clickedNote != null) {
                Helper.setSelectedNoteId(clickedNote.getId());
                noteList.setSelectionFromTop(selectedPos, 0);
            }
        }
    }

    /** Restarts the activity, opening the tutorial category on the first run. */
    static void restartActivity(ListNote activity) {
        Intent intent = new Intent(activity.getApplicationContext(), ListNote.class);
        // On first run the restart goes through the start_category action, so the new instance
        // opens on the tutorial category.
        if (activity.firstRun) {
            intent.setAction("start_category");
            intent.putExtra("start_category", tutorialCategory);
        }
        activity.startActivity(intent);
        // The old instance finishes, so only the new one remains.
        activity.finish();
    }

    /** Adds the typed text as a new note and clears the text field. */
    static void addNoteFromEditText(ListNote activity) {
        String text = activity.voiceEditText.getText().toString();
        // The field is cleared before the check, so whitespace-only input is discarded too.
        activity.voiceEditText.setText("");
        if (text != null && text.trim().length() > 0) {
            activity.addNote(new Note(text, activity.getCurrentCategory()), false);
            activity.selectListItem(0);
            activity.voiceEditText.setVisibility(View.GONE);
            activity.voiceEditText.requestLayout();
            activity.voiceEditText.setVisibility(View.VISIBLE);
            activity.voiceEditText.requestLayout();
        }
    }

    private void addCategory(String category) {
        if (category != null && !category.trim().equals("")) {
            getDatabase().addCategory(category);
            categorySpinner = populateCategorySpinner(categorySpinner, category, false);
            Toast.makeText(this, getString(R.string.msg_category_added), Toast.LENGTH_SHORT).show();
        }
    }

    public final void setLastClickedTop(int position) {

        if (!topSaved) { // Ignore duplicate calls from item click if this is the case
            // Posted to the list's message queue, so it runs after the current click handling
            // finishes.
            noteList.post(new RestoreTopRunnable(this, position));

            topSaved = true; // Set to false in onItemClick listener as well
        }
    }


    /**
     * Returns the database or creates it if it does not already exist and returns it.
     */
    private NoteDatabase getDatabase() {
        // Filled lazily from Helper. The check is repeated inside the lock so two callers do not
        // both initialise it.
        if (database == null)
            synchronized (this) {
                if (database == null) {
                    initDatabase();
                }
            }

        return database;
    }


    // Show color spacer if filter is active
    private void updateColorSpacer() {
        if (getDatabase().isColorFilterActive()) {
            int colorLocal = getDatabase().getColorFilterColor();
            // A stored color of 0 is fully transparent, so black is shown instead.
            if (colorLocal == 0)
                colorLocal = getResources().getColor(R.color.black);

            colorFilterSpacer.setBackgroundColor(colorLocal);
        }
        else {
            colorFilterSpacer.setBackgroundDrawable(null);
        }
    }


    // Show correct edit mode based on current editMode
    private void applyEditMode() {
        // Only 1 means text entry. 0 (a missing saved value) and any other number show the voice
        // button.
        if (editMode == 1)
            showTextEntry();
        else
            showVoiceButton();
    }


    // Update the star filter button icon
    private void updateStarFilterIcon() {
        if (getDatabase().isStarFilterActive()) {
            if (Helper.isLightTheme())
                starFilterButton.setImageDrawable(getResources().getDrawable(R.drawable.star_on_light));
            else
                starFilterButton.setImageDrawable(getResources().getDrawable(R.drawable.star_on));
        }
        else {
            if (Helper.isLightTheme())
                starFilterButton.setImageDrawable(getResources().getDrawable(R.drawable.star_off_light));
            else
                starFilterButton.setImageDrawable(getResources().getDrawable(R.drawable.star_off));
        }
    }


    // Reload the notes of the current category into the ListView
    private void refreshNoteList() {
        // Choices are cleared on both sides of the cursor swap, and the list is scrolled to the
        // top, so no old row position stays checked.
        noteList.clearChoices();
        setCursorForCategory(getCurrentCategory());

        noteAdapter.changeCursor(noteCursor);

        noteList.clearChoices();
        noteList.setSelectionFromTop(0, 0);

        refreshSpinnerAdapter();
    }

    private void openManageCategories() {
        Intent intent = new Intent(this, ManageCategories.class);

        startActivityForResult(intent, 5235);
    }

    private void showTextEntry() {
        addVoiceButton.setVisibility(View.GONE);
        voiceEditText.setVisibility(View.VISIBLE);
        voiceEditText.requestLayout();
        toggleTextButton.setChecked(true);
        editMode = 1;
    }


    private void showVoiceButton() {
        voiceEditText.setVisibility(View.GONE);
        addVoiceButton.setVisibility(View.VISIBLE);
        addVoiceButton.requestLayout();
        toggleTextButton.setChecked(false);
        editMode = 2;
    }

    private void refreshSpinnerAdapter(){
        ((CategorySpinnerAdapter) categorySpinner.getAdapter()).refreshCategories();
        ((CategorySpinnerAdapter) categorySpinner.getAdapter()).refreshCounts();
        ((CategorySpinnerAdapter) categorySpinner.getAdapter()).notifyDataSetChanged();
    }

    public final Spinner populateCategorySpinner(Spinner spinnerCategory, String selectCategory) {
        return populateCategorySpinner(spinnerCategory, selectCategory, false);
    }

    protected void trackHomeScreen() {
        if (Helper.isLightTheme())
            Helper.tracker.trackPageView("/HomeScreenLight");
        else
            Helper.tracker.trackPageView("/HomeScreenDark");
    }

    public final void openViewFull(long idNote) {
        Intent viewFullIntent = new Intent(this, ViewFull.class);
        viewFullIntent.putExtra("id_note", idNote);
        startActivity(viewFullIntent);

    }

    protected void buildContextMenu(ContextMenu menu, ContextMenu.ContextMenuInfo menuInfo) {
        // Create and inflate the context menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_context, menu);

        NoteListItemView noteView = (NoteListItemView) (((AdapterView.AdapterContextMenuInfo) menuInfo).targetView);
        Note note = noteView.getNote();

        // Set title to note
        menu.setHeaderTitle(note.toString());

        if (note.isCrossedOut()) {
            // Index 0 must be the cross-out entry of R.menu.list_context; nothing has been removed
            // from the menu yet at this point.
            MenuItem item = menu.getItem(0);
            item.setTitle(getString(R.string.context_menu_uncross));
        }

        // Remove print if Cloud Print is not available
        boolean printRemoved = false;
        if (!Helper.isCloudPrintEnabled()) {
            menu.removeItem(R.id.item_print);
            printRemoved = true;
        }

        // If locked, change lock to unlock and remove unusable menu options
        if (note.isLocked()) {
            // getItem(3) is read after the print entry may already have been removed, so the index
            // counts positions in the trimmed menu, not in the menu resource. Reordering
            // list_context or moving the print removal changes which entry gets the Unlock title.
            menu.getItem(3).setTitle(getString(R.string.context_menu_unlock));
            // Unless this note is the unlocked one and its row is expanded, a locked note keeps
            // only the entries not removed here, such as the lock entry.
            if (Helper.getUnlockedNoteId() != note.getId() || !noteView.isExpanded()) {
                menu.removeItem(R.id.item_edit);
                menu.removeItem(R.id.item_cross_out);
                menu.removeItem(R.id.item_share);
                menu.removeItem(R.id.item_color);
                menu.removeItem(R.id.item_view);
                menu.removeItem(R.id.item_trash);

                if (!printRemoved)
                    menu.removeItem(R.id.item_print);
            }
        }
    }


    /**
     * Restore a note after the password has been entered.
     *
     * @param note - The Note to restore.
     */
    public final void restoreNote(Note note) {
        startPasswordEntryWithFlag(4, note, -1, true);
    }

    /**
     * Update a Note, save it to DB, and refresh the (now) changed note.
     *
     * @param note     Note to update
     * @param passwordChange if true, the note is also stored with the current password.
     */
    public final void updateNote(Note note, boolean passwordChange) {

        // Update db
        NoteDatabase db = getDatabase();
        db.updateNote(note);
        if (passwordChange)
            db.lockNote(note, Helper.getPassword());

        noteCursor.requery();

        noteAdapter.notifyDataSetChanged();
        refreshSpinnerAdapter();

        selectListItem(0);

        Toast.makeText(this, getString(R.string.msg_note_updated), Toast.LENGTH_SHORT).show();
    }

    /**
     * Open the appropriate note editor here
     * @param note to edit
     * @param voiceEdit - Set to true to send Speech intent to editor when calling openEditor
     * @param isContinuous
     */
    public final void openEditor(Note note, boolean voiceEdit, boolean isContinuous) {
        Intent intent;
        if (Helper.useFullEditor())
            intent = new Intent(this, EditNoteFull.class);
        else
            intent = new Intent(this, EditNote.class);

        // Ask the editor to start speech recognition for a new note
        if (Helper.isContinuousSpeech() && voiceEdit) {
            intent.putExtra("cmd_start_recognition", true);

            if (isContinuous)
                intent.putExtra("cmd_continue_speech", true);

            intent.putExtra("is_new_note", !isContinuous);
        }

        // Decrypt a copy of the note if it is currently showing; the row keeps its stored text
        if (note.isLocked() && note.getId() == Helper.getUnlockedNoteId()) {
            note = getDatabase().getNote(note.getId());
            String decrypted = Helper.decrypt(note, Helper.getPassword());
            note.setText(decrypted);
        }

        intent.putExtra("note_object", note);
        startActivityForResult(intent, 4736);

        // Any pending continue target is dropped once an editor opens.
        continueNoteId = 0L;
    }


    /**
     * Setup and display the search status bar.
     *
     * @param message - The message to display
     */
    protected final void showStatusBar(String message) {
        statusBar = (LinearLayout) findViewById(R.id.statusBar);
        statusBarText = (TextView) findViewById(R.id.statusBarText);
        statusBar.setVisibility(View.VISIBLE);
        statusBarText.setEllipsize(TextUtils.TruncateAt.END);
        statusBarText.setSingleLine();
        statusBarText.setText(message);
    }

    protected void initDatabase() {
        database = Helper.getDatabase();
    }


    /**
     * Handle editing of note.
     *
     * @param note - The Note to edit
     */
    public final void editNote(Note note) {
        openEditor(note, false, false);
    }

    /**
     * Create and set the Cursor to iterate over notes for a specific category.
     *
     * @param category Set Cursor to iterate over notes of the passed in category parameter.
     */
    public final void setCursorForCategory(String category) {

        // A null category leaves the current cursor in place. The old cursor is closed before the
        // new query, so an adapter still holding it must get changeCursor afterwards, as
        // refreshNoteList and onResume do.
        if (category != null) {
            if (noteCursor != null) {
                stopManagingCursor(noteCursor);
                noteCursor.close();
            }

            // Find all notes within category if it exists. Else, use all notes.
            if (!category.equals("Uncategorized") && getDatabase().categoryExists(category))
                noteCursor = getDatabase().getNotes(category, true);
            else
                noteCursor = getDatabase().getAllNotes(true);

            startManagingCursor(noteCursor);
        }
        else
            Log.w(ListNote.class.getSimpleName(), "Category is null when trying to setCursor().");
    }


    /**
     * Reset the id of the unlocked note.
     */
    protected void resetSelectedNote() {
        Helper.setUnlockedNoteId(0L);
    }

    /**
     * Move a note to trash and update the notes list.
     *
     * @param note - The Note to trash
     */
    public void trashNote(Note note) {

        getDatabase().trashNote(note.getId());
        noteCursor.requery();

        noteAdapter.notifyDataSetChanged();
        noteList.clearChoices();
        refreshSpinnerAdapter();

        Toast.makeText(this, getString(R.string.msg_note_trashed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Check to see if a category already exists
     * as a String and return true if so, false otherwise.
     *
     * @param category - The name of the category to check for duplication
     * @return boolean
     */
    public final boolean categoryExists(String category) {
        return getDatabase().categoryExists(category);
    }

    /**
     * Hide the main layout bars when showing search results.
     */
    protected final void hideSearchLayout() {
        searchBar = (LinearLayout) findViewById(R.id.linearLayout1);
        bottomBar = (RelativeLayout) findViewById(R.id.linearLayout2);
        searchBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Toggle trash status of a note.
     *
     * If the note is in the trash, it is restored.
     *
     * @param note - The Note to toggle
     */
    public void toggleTrash(Note note) {

        int message = R.string.msg_note_restored;
        if (note.isTrashed()) {
            getDatabase().untrashNote(note.getId());
        }
        else {
            message = R.string.msg_note_trashed;
            getDatabase().trashNote(note.getId());
        }

        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();

        noteCursor.requery();
        noteAdapter.notifyDataSetChanged();
        noteList.clearChoices();
        refreshSpinnerAdapter();
    }

    /**
     * Check for applicable intent and perform the appropriate action.
     */
    protected void handleIntent() {
        launchIntent = getIntent();
        // Each launch action is handled at most once per instance, because an already set
        // startSpeech or startVoiceSearch skips the whole block. Only ACTION_SEND sets
        // intentHandled, which is saved with the instance state. After the activity is recreated,
        // only a share is skipped; the other actions are handled again.
        if (!startSpeech && !startVoiceSearch && launchIntent != null && launchIntent.getAction() != null) {

            // Check if this is an external voice note request
            if (launchIntent.getAction().equals("start_speech")) {
                startSpeech = true;
            }

            // Check if this was filed as a Voice Search intent
            else if (launchIntent.getAction().equals("start_voice_search")) {
                startVoiceSearch = true;
            }

            // Check for tutorial regeneration
            else if (launchIntent.getAction().equals("tutorial_regen")) {
                String lastTutorialCategory = launchIntent.getStringExtra("tutorial_delete_last");
                // Deletes the category named by tutorial_delete_last. tutorialRegen then makes
                // onCreate generate the tutorial again, even when notes exist.
                if (!StringUtils.isBlank(lastTutorialCategory))
                    getDatabase().deleteCategory(lastTutorialCategory);
                tutorialRegen = true;
            }

            // Check for external start category request
            else if (launchIntent.getAction().equals("start_category")) {
                // onCreate uses this only when the tutorial is not being generated.
                // restartActivity sends this action to open the tutorial category.
                startCategory = launchIntent.getStringExtra("start_category");
            }

            // Check for external text share
            else if (launchIntent.getAction().equals(Intent.ACTION_SEND) && launchIntent.getType().equals("text/plain")) {
                sharedText = true;
                // The shared note itself is added near the end of onCreate, once the list, adapter
                // and spinner exist.
                intentHandled = true;
            }

            // Handle a search results intent
            else if (launchIntent.getAction().equals(Intent.ACTION_SEARCH)) {
                // Get the search query
                String query = launchIntent.getStringExtra(SearchManager.QUERY);

                // Hide main screen bars
                hideSearchLayout();

                // Show a status bar
                showStatusBar(getString(R.string.bar_search_results) + ": " + query);

                // Managed cursor to pass to notes list
                Cursor notes = managedQuery(ListNoteProvider.SEARCH_URI, null, null, new String[]{query}, null);

                // Populate search results
                if (notes != null) {
                    String[] from = {"content"};
                    int to[] = {android.R.id.text1};

                    SimpleCursorAdapter adapt_notes = new SimpleCursorAdapter (this, searchItemLayout, notes, from, to);
                    noteList.setAdapter(adapt_notes);
                    noteList.setCacheColorHint(0);

                    // Row taps go to SearchResultClickListener instead of onItemClick.
                    // searchResults then keeps onCreate from registering the context menu and
                    // leaves the options menu empty.
                    noteList.setOnItemClickListener(new SearchResultClickListener(this));
                }

                // Override creation of a contextual menu
                searchResults = true;
            }

            // Start View Full Activity from URI
            else if (launchIntent.getAction().equals(Intent.ACTION_VIEW)) {
                // The view URI is forwarded unchanged to ViewFull, and this activity finishes
                // instead of showing the list.
                Intent viewFull = new Intent(this, ViewFull.class);
                viewFull.setData(launchIntent.getData());
                startActivity(viewFull);

                finish();
            }
        }
    }

    public final void pinNote(Note note) {
        getDatabase().pinNote(note.getId());

        noteCursor.requery();
        noteAdapter.notifyDataSetChanged();
    }

    /**
     * Reset and hide the password popup.
     */
    public final void dismissPasswordPopup() {
        editPopup.reset();
        editPopup.dismiss();
        // Nulled so onSaveInstanceState treats the popup as closed.
        editPopup = null;
    }

    public final void unpinNote(Note note) {
        getDatabase().unpinNote(note.getId());

        noteCursor.requery();
        noteAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the note cursor.
     */
    public final void closeNoteCursor() {
        stopManagingCursor(noteCursor);
        noteCursor.close();
    }

    public final void uncrossNote(Note note) {
        getDatabase().uncrossNote(note.getId());

        noteCursor.requery();
        noteAdapter.notifyDataSetChanged();
    }

    /**
     * Get the currently selected category
     *
     * @return The String value of the currently viewed category or an empty string.
     */
    public final String getCurrentCategory() {
        Cursor selectedCategory = (Cursor) categorySpinner.getSelectedItem();
        if (selectedCategory == null)
            return "";
        else
            return selectedCategory.getString(selectedCategory.getColumnIndex("category"));
    }

    public final void crossOutNote(Note note) {
        getDatabase().crossOutNote(note.getId());

        noteCursor.requery();
        noteAdapter.notifyDataSetChanged();
    }

    /**
     * Select the top most item in the list of notes.
     */
    public final void selectTopItem() {
        selectListItem(0);
    }

    /**
     * Store the note with the current password.
     */
    public final void updateNoteFromViewFull(Note note) {
        getDatabase().lockNote(note, Helper.getPassword());
        noteCursor.requery();
        noteAdapter.notifyDataSetChanged();

        // Only when this instance is a ViewFull, compared by simple class name, does the note stay
        // marked unlocked after locking.
        if (ViewFull.class.getSimpleName().equals(this.getClass().getSimpleName()))
            Helper.setUnlockedNoteId(note.getId());
    }

    /**
     * Clear all list choices (highlighted notes).
     */
    public final void clearListChoices() {
        noteList.clearChoices();
    }

    /**
     * Store the note unlocked with the current password.
     */
    public final void saveNoteWithPassword(Note note) {
        getDatabase().unlockNote(note, Helper.getPassword());
        noteCursor.requery();
        noteAdapter.notifyDataSetChanged();
    }

    public final long getContinueNoteId() {
        return continueNoteId;
    }

    public final void updateNoteSilently(Note note) {
        updateNote(note, note.isLocked());
    }

    protected void resetHelperFlags() {
        Helper.setUnlockRequested(false);
        Helper.setUnlockGranted(false);
    }

    /**
     * Get accessor for passwordPending; set while PasswordEntry is open.
     */
    public final boolean isPasswordPending() {
        return passwordPending;
    }

    public final long getSelectedNoteId() {
        return selectedNoteId;
    }

    /**
     * Clears the selected note ID.
     */
    public final void clearSelectedNoteId() {
        selectedNoteId = 0L;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request codes: 5467 spoken note, 5468 spoken target replacement, 8732 voice search, 5463
        // AddCategory, 5235 ManageCategories, 4736 note editor, 4386 ColorTab, 3742 ColorFilter,
        // 9876 PasswordEntry. Only 5235 and 4736 also act on a result other than RESULT_OK.
        // The empty note made for continuous speech goes again when its editor was cancelled or
        // heard a command.
        if (requestCode == 4736 && intent != null && intent.getBooleanExtra("is_new_note", false)) {
            getDatabase().deleteNote(((Note) intent.getSerializableExtra("note_object")).getId());
            noteCursor.requery();
            refreshSpinnerAdapter();
        }

        if (requestCode == 5467 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> thingsYouSaid = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // Get the text from voice input to send to add
            String textToSend = thingsYouSaid.get(0);

            // Only the first recognition result becomes the note or command. The recognizer ranks
            // that result highest.
            VoiceCommand voice = new VoiceCommand(textToSend);
            if (voice.isCommand())
                handleVoiceCommand(voice);
            else
            {
                // Only a note's results are offered, on that note's row.
                Helper.setReplaceSource("");
                Helper.setSpeechResults(thingsYouSaid);
                textToSend = Helper.normalizeSpeech(textToSend);

                // On a start_speech launch with closeAfterSpeech, the text is echoed as a long
                // toast because the activity finishes right after.
                if (startSpeech && Helper.closeAfterSpeech()) {
                    Toast.makeText(ListNote.this, Helper.formatNoteText(textToSend), Toast.LENGTH_LONG).show();
                }

                // Add the note to the DB and select the top of the list.
                long selNote = addNote(new Note(Helper.formatNoteText(textToSend), getCurrentCategory()), false);
                selectListItem(0);

                // Both ids point at the new note; getContinueNoteId and getChangedNoteId hand them
                // to the list.
                continueNoteId = selNote;
                changedNoteId = selNote;
            }

            if (startSpeech && Helper.closeAfterSpeech()) {
                finish();
            }
        } // Target replace speech handler
        else if (requestCode == 5468 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> thingsYouSaid = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            Note note = Helper.getTargetNote();

            String noteText;
            // A locked note is decrypted with the current password before the replacement is
            // applied to its text.
            if (note.isLocked())
                noteText = Helper.decrypt(note, Helper.getPassword());
            else
                noteText = note.toString();

            Helper.setReplaceSource(noteText);

            String replacementString = Helper.applyReplacement(noteText, Helper.normalizeSpeech(thingsYouSaid.get(0)));

            note.setText(replacementString);
            selectedNoteId = note.getId();
            changedNoteId = note.getId();

            Helper.setSpeechResults(thingsYouSaid);

            // Passing isLocked stores a locked note under the current password again.
            updateNote(note, note.isLocked());

        } // Voice search
        else if (requestCode == 8732 && resultCode == Activity.RESULT_OK) {
            // Get voice recognition results
            ArrayList<String> voiceResults = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String query = voiceResults.get(0);

            // Start the Search Activity
            startSearch(query, false, new Bundle(), false);
        }

        else if (requestCode == 5463 && resultCode == Activity.RESULT_OK) {

            String categoryName = intent.getStringExtra("edit_string_value");

            addCategory(categoryName);
        }
        else if (requestCode == 5235) {

            // A picked category that still exists is shown, and categoryChanged makes the next
            // Back reopen ManageCategories. Any return other than RESULT_OK clears the flag.
            if (resultCode == Activity.RESULT_OK) {
                String category = intent.getStringExtra("goto_category");
                if (!Helper.isEmpty(category)) {
                    if (getDatabase().categoryExists(category)) {
                        categorySpinner = populateCategorySpinner(categorySpinner, category);
                        categoryChanged = true;
                    }
                }
            }
            else {
                categoryChanged = false;
            }
        }
        else if (requestCode == 4736 && resultCode == Activity.RESULT_OK) {

            String note_value;

            // The editor returns either a voice command or edited text. In the command case
            // note_value stays null and no note is updated.
            VoiceCommand voice = (VoiceCommand) intent.getSerializableExtra("voice_command_object");
            if (voice != null && voice.isCommand()) {
                handleVoiceCommand(voice);
                note_value = null;
            }
            else {
                note_value = intent.getStringExtra("edit_string_value");
                Note note = (Note) intent.getSerializableExtra("note_object");
                boolean showContinue = intent.getBooleanExtra("show_continue", false);
                boolean showReplacements = intent.getBooleanExtra("show_replacements", false);

                Helper.setReplaceSource("");
                // The editor's text replaces the note's text before saving. A locked note is
                // stored under the current password again.
                note.setText(note_value);

                updateNote(note, note.isLocked());

                // With show_continue, the edited note stays the continue target and, with
                // show_replacements, also the changed note. Otherwise a note that was the selected
                // one is released.
                if (showContinue) {
                    selectListItem(0);
                    continueNoteId = note.getId();
                    selectedNoteId = 0L;

                    if (showReplacements) {
                        ArrayList<String> thingsYouSaid = intent.getStringArrayListExtra("replacements");
                        Helper.setSpeechResults(thingsYouSaid);
                        changedNoteId = note.getId();
                    }
                    else
                        changedNoteId = 0L;
                }
                else if (selectedNoteId == note.getId()) {
                    selectedNoteId = 0L;
                    changedNoteId = 0;
                }
            }

            if (startSpeech && Helper.closeAfterSpeech()) {
                if (!Helper.isEmpty(note_value)) {
                    Toast.makeText(ListNote.this, note_value, Toast.LENGTH_LONG).show();
                }

                finish();
            }
        }
        else if (requestCode == 4386 && resultCode == Activity.RESULT_OK) {
            int color = intent.getIntExtra("color_tab_value", 0);
            Note note = (Note) intent.getSerializableExtra("note_object");

            getDatabase().setNoteColor(note.getId(), color);
            noteCursor.requery();
        }

        else if (requestCode == 3742 && resultCode == Activity.RESULT_OK) {

            // A missing extra counts as an active filter. A missing color is 0, which
            // updateColorSpacer shows as black.
            boolean active = intent.getBooleanExtra("color_filter_active", true);
            int value = intent.getIntExtra("color_filter_value", 0);
            setColorFilter(active, value);

            if (value != colorFilterValue)
                colorFilterValue = value;
        }
        else if (requestCode == 9876 && resultCode == Activity.RESULT_OK) {
            Note passNote = (Note) intent.getSerializableExtra("note_serialized");
            int actionCode = intent.getIntExtra("passthrough_action_code", 0);
            int itemPosition = intent.getIntExtra("list_position", -1);

            if (1 == actionCode)
            {
                // Action 1 (lock) stores the note under the current password.
                updateNoteFromViewFull(passNote);

                // Set mode to visible
                passNote.setVisible(true);
            }
            else if (2 == actionCode)
            {
                // Action 2 (unlock) stores the note unlocked with the current password.
                saveNoteWithPassword(passNote);
            }
            else if (3 == actionCode)
            {
                // Action 3 marks the note as unlocked and selects its row when PasswordEntry
                // returned a position of 0 or more.
                Helper.setUnlockedNoteId(passNote.getId());
                if (itemPosition >= 0)
                    selectListItem(itemPosition);
            }
            else if (4 == actionCode)
            {
                // Each step runs only if the previous one succeeded. The backup is loaded with the
                // backup password, then the current password is checked, then the note is restored
                // with both passwords. restoreNote must return a count above 0 to count as
                // success.
                boolean success = Helper.loadBackup(Helper.getBackupPassword(), true);
                if (success)
                    success = Helper.isPasswordValid(Helper.getPassword());
                if (success)
                    success = Helper.getDatabase().restoreNote(passNote, Helper.getBackupPassword(), Helper.getPassword()) > 0;

                if (success)
                    Toast.makeText(this, getString(R.string.msg_note_restored), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, getString(R.string.msg_note_restored_failed), Toast.LENGTH_SHORT).show();
            }

        }

        // super runs for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back undoes one thing at a time, in this order: an active color filter is switched off,
        // then a jump made from ManageCategories reopens that screen, then the previous category
        // is shown.
        if (getDatabase().isColorFilterActive()) {
            setColorFilter(false, 0);
        }
        else if (categoryChanged) {
            // Cleared before reopening; the 5235 result sets it again only if another category is
            // picked there.
            categoryChanged = false;
            openManageCategories();
        }
        else if (!Helper.isEmpty(initialCategory) && initialCategory.equals(getCurrentCategory())
                   || Helper.isEmpty(previousCategory) || previousCategory.equals(getCurrentCategory())
                   || !categoryExists(previousCategory)) {
            // Default
            super.onBackPressed();
        }
        else {
            // Reached only when none of the exit cases hold. Because && binds tighter than ||,
            // Back closes the activity when the current category is the non-empty initialCategory,
            // when there is no previousCategory, when previousCategory is the current one, or when
            // it no longer exists.
            // The category gone back to is where the next Back leaves, unless another is picked.
            initialCategory = previousCategory;
            categorySpinner = populateCategorySpinner(categorySpinner, initialCategory);
        }
    }

    /* Implementation of onClick() for OnClickListener
    (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.
     * View)
     */
    @Override
    public void onClick(View v) {
        if (addVoiceButton.getId() == v.getId()) {

            // Handle continuous talk
            if (Helper.isContinuousSpeech()) {
                Helper.tracker.trackPageView("/ButtonSpeechContinuous");
                startContinuousSpeech();
            }
            else {
                // Track button push
                Helper.tracker.trackPageView("/ButtonSpeech");

                // Start voice recognition
                Helper.startVoiceNote(this);
            }
        }
        else if (toggleTextButton.getId() == v.getId()) {
            // Track button push
            Helper.tracker.trackPageView("/ButtonTextToggle");

            if (editMode == 2) {
                showTextEntry();

                voiceEditText.requestFocus();

                // The keyboard is requested only if the field actually took focus.
                if (voiceEditText.isFocused())
                    showKeyboard(voiceEditText);
            }
            else {
                showVoiceButton();

                hideKeyboard(voiceEditText);
            }
        }
        else if (addCategoryButton.getId() == v.getId()) {
            Helper.tracker.trackPageView("/ButtonAddCategory");
            Intent i = new Intent(this, AddCategory.class);
            startActivityForResult(i, 5463);
        }
        else if (starFilterButton.getId() == v.getId()) {
            // Switch star filter
            Helper.tracker.trackPageView("/ButtonStarFilter");

            // The star filter is persisted in the database, then the icon and the list are rebuilt
            // from it.
            if (getDatabase().isStarFilterActive())
                getDatabase().setStarFilterActive(false);
            else
                getDatabase().setStarFilterActive(true);

            updateStarFilterIcon();
            refreshNoteList();
        }
    }

    /* Implementation of onConfigurationChanged() for Activity
     * (non-Javadoc)
     * @see
     * android.app.Activity#onConfigurationChanged(android.content
     * .res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // Checks the orientation of the screen
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Only show ads in portrait mode
            if (adView != null)
                adView.setVisibility(View.GONE);

        }
        else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (adView != null)
                adView.setVisibility(View.VISIBLE);
        }

        // Switch to text entry when keyboard exposed
        if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO && !Helper.isKeyboardSwitchDisabled()) {
            // With a hardware keyboard exposed, entry switches to text unless the setting disables
            // it. Hiding the keyboard does not switch back.
            showTextEntry();
            voiceEditText.requestFocus();
        }
    }

    /* Implementation of onContextItemSelected() for Activity
     * (non-Javadoc)
     * @see
     * android.app.Activity#onContextItemSelected(android.view.
     * MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        NoteListItemView clickedView = (NoteListItemView) info.targetView;
        Note clickedNote = clickedView.getNote();

        // info.id is the adapter row id. Rows without a positive id are ignored, but the selection
        // is still consumed.
        long id = info.id;

        // Process option selected
        boolean result;
        switch (item.getItemId()) {

            case R.id.item_cross_out:
                if (id > 0) {
                    // Handle cross-out / un-cross option
                    clickedView.toggleCrossedOut();
                    Helper.tracker.trackPageView("/contextToggleCrossed");
                }

                result = true;
                break;
            case R.id.item_color:
                if (id > 0) {
                    Intent colorTab = new Intent(this, ColorTab.class);
                    colorTab.putExtra("note_object", clickedNote);
                    startActivityForResult(colorTab, 4386);
                    Helper.tracker.trackPageView("/contextColorChange");
                }
                result = true;
                break;
            case R.id.item_share:
                if (id > 0) {
                    if (clickedNote.isLocked()) {
                        // A locked note is shared as plain text, decrypted with the current
                        // password.
                        Helper.share(this, Helper.decrypt(clickedNote, Helper.getPassword()));
                        Helper.tracker.trackPageView("/contextShareLocked");
                    }
                    else {
                        Helper.share(this, clickedNote.toString());
                        Helper.tracker.trackPageView("/contextShare");
                    }
                }
                result = true;
                break;
            case R.id.item_lock:
                // Do lock / unlock stuff
                if (id > 0) {
                    // A locked note that is not the one shown unlocked is unlocked directly with a
                    // remembered password, otherwise through PasswordEntry action 2. An unlocked
                    // note, or the locked note currently shown, is toggled on the row with a
                    // remembered password, otherwise through action 1 (lock) or 2 (unlock).
                    if (clickedNote.isLocked() && Helper.getUnlockedNoteId() != clickedNote.getId()) {
                        if (Helper.isPasswordRemembered() && !Helper.isEmpty(Helper.getPassword())) {
                            saveNoteWithPassword(clickedNote);
                        }
                        else {
                            startPasswordEntry(2, clickedNote, -1);
                            Helper.tracker.trackPageView("/contextUnlock");
                        }
                    }
                    else {
                        if (Helper.isPasswordRemembered() && !Helper.isEmpty(Helper.getPassword()))
                            clickedView.toggleLock();
                        else {
                            startPasswordEntry(clickedNote.isLocked() ? 2 : 1, clickedNote, -1);
                            Helper.tracker.trackPageView(clickedNote.isLocked() ? "/contextUnlock" : "/contextLock");
                        }
                    }
                }
                result = true;
                break;
            case R.id.item_edit:
                if (id > 0) {
                    // Handle edit option
                    openEditor(clickedNote, false, false);
                    Helper.tracker.trackPageView("/contextEdit");
                }
                result = true;
                break;
            case R.id.item_view:
                if (id > 0) {
                    openViewFull(clickedNote.getId());
                    Helper.tracker.trackPageView("/contextViewFull");
                }
                result = true;
                break;
            case R.id.item_print:
                if (id > 0) {
                    Helper.print(this, Helper.decrypt(clickedNote, Helper.getPassword()));
                    Helper.tracker.trackPageView("/contextPrint");
                }
                result = true;
                break;
            case R.id.item_trash:
                if (id > 0) {
                    trashNote(clickedNote);
                    Helper.tracker.trackPageView("/contextTrash");
                }
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
        }

        return result;
    }

    private Button addVoiceButton;
    private ToggleButton toggleTextButton;
    private Button addCategoryButton;
    protected final Messenger messenger = new Messenger(new MessageHandler(this));
    protected boolean messengerConnected = false;

    /* Implementation of onCreate() for Activity (non-Javadoc)
     * @see
     * android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firstRun = Helper.isFirstRun();

        // Set current category to Uncategorized (it may be changed later to tutorial category)
        currentCategory = "Uncategorized";

        // Restore the text edit box if needed
        if (savedInstanceState != null) {
            editText = savedInstanceState.getString("editText");
            editMode = savedInstanceState.getInt("editMode");

            selectedPos = savedInstanceState.getInt("selectedPos");
            currentCategory = savedInstanceState.getString("categoryCurr");
            intentHandled = savedInstanceState.getBoolean("intentHandled");
            continueNoteId = savedInstanceState.getLong("showContinueId");

            // Restore any pending password action
            restorePendingPassword(savedInstanceState);
        }

        // If an intent has not been handled yet, then handle it once.
        if (!intentHandled && !Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            // The flags set here (startSpeech, startVoiceSearch, startCategory, tutorialRegen,
            // sharedText) steer the rest of onCreate.
            handleIntent();
        }

        // Get locale status
        language = Locale.getDefault().getDisplayLanguage();
        country = Locale.getDefault().getCountry();

        // Set voice prompt text
        speechPrompt = getString(R.string.text_speech_recognizer);

        // Stored in a static so restartActivity and the tutorial step can read it.
        tutorialCategory = getString(R.string.category_tutorial);

        // Set the locale name
        localeName = getResources().getConfiguration().locale.getDisplayName();
        // Only the exact display name of US English gets the English help text.
        if (localeName.equals("English (United States)"))
            helpText = getString(R.string.text_help_english);
        else
            helpText = getString(R.string.text_help);

        // Get database
        initDatabase();

        // Generate tutorial if needed and change home view to tutorial category
        if (tutorialRegen || (firstRun && Helper.getNoteCount() == 0)) {
            // Generated on a regenerate request, or on first run with no notes. The home view then
            // opens on the tutorial category, which overrides any startCategory.
            Helper.createTutorial();

            // These are still null on a fresh create, so each refresh runs only if its object
            // exists.
            if (noteCursor != null)
                noteCursor.requery();

            if (noteAdapter != null)
                noteAdapter.notifyDataSetChanged();

            if (categorySpinner != null)
                refreshSpinnerAdapter();

            currentCategory = tutorialCategory;
        }
        else if (!StringUtils.isBlank(startCategory))
            currentCategory = startCategory;

        // requestWindowFeature must come before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Start with the voice button, unless the saved state gave the mode and text
        if (savedInstanceState == null) {
            editMode = 2;
            editText = "";
        }

        // Set view and search UI element
        if (Helper.isLightTheme()) {
            setContentView(R.layout.main_light);
            searchItemLayout = R.layout.simple_search_item_light;
        }
        else {
            setContentView(R.layout.main);
            searchItemLayout = R.layout.simple_search_item;
        }

        // Keep copy of current screen settings
        startupSignature = Helper.getDisplaySignature();

        adContainer = (LinearLayout) findViewById(R.id.adContainer);

        // Get references to UI widgets
        addVoiceButton = (Button) findViewById(R.id.buttonAddVoice);
        addCategoryButton = (Button) findViewById(R.id.buttonAddCategory);
        toggleTextButton = (ToggleButton) findViewById(R.id.buttonToggleText);
        if (Helper.isLightTheme()) {

            // A vertical text gradient from y 0 to y 20 px for the toggle and to 30 px for the
            // category button. CLAMP holds the end colours outside that range.
            LinearGradient buttonShader = new LinearGradient(0, 0, 0, 20, new int[]{Color.DKGRAY, 0xFF666666}, new float[]{0, 1}, Shader.TileMode.CLAMP);
            toggleTextButton.getPaint().setShader(buttonShader);
            buttonShader = new LinearGradient(0, 0, 0, 30, new int[]{Color.DKGRAY, 0xFF666666}, new float[]{0, 1}, Shader.TileMode.CLAMP);
            addCategoryButton.getPaint().setShader(buttonShader);
        }
        else {
            LinearGradient buttonShader = new LinearGradient(0, 0, 0, 20, new int[]{Color.GRAY, 0xFFCCCCCC}, new float[]{0, 1}, Shader.TileMode.CLAMP);
            toggleTextButton.getPaint().setShader(buttonShader);
            buttonShader = new LinearGradient(0, 0, 0, 30, new int[]{Color.GRAY, 0xFFCCCCCC}, new float[]{0, 1}, Shader.TileMode.CLAMP);
            addCategoryButton.getPaint().setShader(buttonShader);
        }

        starFilterButton = (ImageButton) findViewById(R.id.buttonStarFilter);
        voiceEditText = (EditText) findViewById(R.id.editTextAddVoiceNote);
        voiceEditText.setText(editText);
        noteList = (ListView) findViewById(R.id.noteListViewGroup);
        // NoteSelectedListener replaces this listener once the adapter is attached.
        noteList.setOnItemSelectedListener(this);
        colorFilterSpacer = (ImageView) findViewById(R.id.spacerColorFilter);
        categorySpinner = (Spinner) findViewById(R.id.spinnerCategory);
        categorySpinner.setOnItemSelectedListener(new CategorySelectedListener(this));

        // Set the edit mode
        applyEditMode();

        // Create the adapters
        setCursorForCategory(currentCategory);
        // The adapter is built on the noteCursor that setCursorForCategory just opened, so that
        // call must come first.
        noteAdapter = new NoteListAdapter(this, noteCursor);
        noteAdapter.setNoteHost(this);

        // Assign the adapters
        noteList.setAdapter(noteAdapter);
        noteList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Set the on item listeners
        noteList.setOnItemClickListener(this);
        noteList.setOnItemSelectedListener(new NoteSelectedListener(this));
        // A search fills the list just built, so it is handled once the list exists.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction()))
            handleIntent();

        // Check for Speech Recognizer
        final boolean hasRecognizer = getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0;
        // With no activity for ACTION_RECOGNIZE_SPEECH, the voice button is disabled instead of
        // getting a click listener. The explanation dialog is shown only while
        // showed_speech_recognizer_missing is false.
        if (hasRecognizer) {
            addVoiceButton.setOnClickListener(this);
        }
        else {
            // Disable the button and show the missing voice message
            Helper.setRecognizerMissing();

            addVoiceButton.setEnabled(false);
            addVoiceButton.setText(R.string.recognizer_missing);

            // Show the message if it hasn't been shown before
            if (!Helper.preferences.getBoolean("showed_speech_recognizer_missing", false)) {
                // Track error
                Helper.tracker.trackPageView("errorSpeechRecognizerMissing");

                // Show the alert
                SpannableString speechPromptLinks = new SpannableString(speechPrompt);
                Linkify.addLinks(speechPromptLinks, Linkify.ALL);
                new AlertDialog.Builder(ListNote.this)
                        .setTitle(getString(R.string.speech_error_title))
                        .setMessage(speechPromptLinks)
                        .setPositiveButton(getString(R.string.text_button_ok), new SpeechErrorOkListener(this))
                        .show();
            }
        }

        toggleTextButton.setOnClickListener(this);
        addCategoryButton.setOnClickListener(this);
        starFilterButton.setOnClickListener(this);

        // Listen for keys in the text entry
        voiceEditText.setOnKeyListener(new NoteEntryKeyListener(this));

        // Select the current category in the spinner
        categorySpinner = populateCategorySpinner(categorySpinner, currentCategory);

        // buildContextMenu casts rows to NoteListItemView, which search result rows are not.
        if (!searchResults) {
            // Show contextual menu when long pressed
            registerForContextMenu(noteList);
        }

        updateColorSpacer();

        updateStarFilterIcon();
        colorFilterValue = getDatabase().getColorFilterColor();

        // Each new instance starts with no note unlocked.
        resetSelectedNote();

        Helper.onHomeCreated();

        // Check if ads should be shown and if so, create a new ad and add it to the parent layout view
        if (Helper.showAds()) {
            boolean showAfterDelay = Helper.amazonAdsEnabled;

            // Check if Amazon Ads should be shown based on impression rate and locale
            if (showAfterDelay) {
                // The delayed ad is possible only in a US English locale. Example: with
                // getAdMobImpressions at 200 and getAmazonRatio 0.1, it is chosen while
                // getAmazonImpressions is below 20. Any other locale turns it off for the process
                // through the static flag.
                if (Locale.US.getCountry().equals(country) && Locale.US.getDisplayLanguage().equals(language)) {
                    long az = Helper.getAmazonImpressions();
                    long am = Helper.getAdMobImpressions();
                    if (az < Math.round(am * Helper.getAmazonRatio()))
                        showAfterDelay = true;
                    else {
                        showAfterDelay = false;
                    }
                }
                else {
                    Helper.amazonAdsEnabled = false;
                    showAfterDelay = false;
                }
            }

            // Google Ads
            boolean showBannerAd = Helper.showBannerAds;
            // The banner is created only when the delayed ad was not chosen. The container is
            // emptied first, so only one banner is attached.
            if (Helper.googleAdsEnabled && !showAfterDelay) {
                adContainer.removeAllViews();

                if (adView != null)
                    adView.a();

                adView = new AdView(this);
                adView.a("ca-app-pub-0000000000000000/0000000000");
                adView.a(com.google.android.gms.ads.d.g);

                if (adView != null) {
                    // Visible only in portrait, matching onConfigurationChanged.
                    boolean portrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                    if (portrait) {
                        adView.setVisibility(View.VISIBLE);
                    }
                    else {
                        adView.setVisibility(View.GONE);
                    }

                    adContainer.addView(adView);

                    com.google.android.gms.ads.b_2 adRequest = new com.google.android.gms.ads.c().a();
                    adView.a(adRequest);

                    // Counted when the request is made, not when an ad loads. These counts feed
                    // the ratio above.
                    Helper.countAdMobImpression();
                }
            }
            // Saved whether or not a banner was created.
            Helper.saveAdStats();
        }

        trackHomeScreen();

        if (sharedText) {
            // Get text input from intent
            String sharedNoteText = launchIntent.getStringExtra(Intent.EXTRA_TEXT);

            // Added only after the adapter and spinner exist, since addNote requeries noteCursor
            // and refreshes the spinner adapter.
            addNote(new Note(sharedNoteText), false);

            // Reset selected position to top
            selectListItem(0);
        }

        // Show a welcome message with the theme choice on first run
        if (firstRun) {
            AlertDialogFactory.newBuilder(this)
                    .setTitle(this.getString(R.string.welcome_title))
                    .setMessage(getString(R.string.welcome_msg))
                    .setPositiveButton(getString(R.string.text_button_dark), new DarkThemeListener(this))
                    .setNegativeButton(getString(R.string.text_button_light), new LightThemeListener(this))
                    .show();
        }

        // Show the category view if set to start there
        if (!startSpeech && Helper.startInCategories())
            openManageCategories();
        else
            StartupTasks.run(this);

        // Automatically start the speech prompt on app open
        if (startSpeech) {
            // A start_speech launch skips the categories screen and goes straight to recording.
            // Continuous mode creates an empty note and opens the editor in speech mode.
            if (Helper.isContinuousSpeech())
                startContinuousSpeech();
            else
                Helper.startVoiceNote(this);
        }
        // Automatically start voice search on app open
        else if (startVoiceSearch) {
            startVoiceSearch = false;
            // Request 8732 hands the recognized text to startSearch in onActivityResult.
            Helper.startSpeechRecognizer(this, null, false, 8732,
                    getString(R.string.prompt_speech_search));
        }
    }

    /* Implementation of onCreateContextMenu() for OnCreateContextMenuListener
    (non-Javadoc)
     * @see
     * android.app.Activity#onCreateContextMenu(android.view.ContextMenu
     * , android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        buildContextMenu(menu, menuInfo);
    }

    /* Implementation of onCreateDialog() for Activity (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            // Dialog 1 is the help text with the icon and no button. Dialog 2 is the speech prompt
            // without the icon, with an OK button. Other ids return null.
            case 1:
                dialog = createHelpDialog(helpText, true, false);
                break;
            case 2:
                dialog = createHelpDialog(speechPrompt, false, true);
                break;
        }
        return dialog;
    }

    /* Implementation of onCreateOptionsMenu() for Activity
     * (non-Javadoc)
     * @see
     * android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu when showing search results
        if (!searchResults) {
            // Add menu items and inflate
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu, menu);
        }
        return true;
    }

    /* Implementation of onDestroy() for Activity (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null)
            adView.a();
    }

    /* Entry point for handling what happens when a note is
     * clicked. (non-Javadoc)
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick
     * (android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView a, View v, int position, long id) {
        NoteListItemView selectedNoteView = (NoteListItemView) v;

        // If the clicked note is already expanded, collapse it.
        if (selectedNoteView.isExpanded()) {
            // Only clear this if ViewFull is not on top of this Activity in the stack.
            if (!ViewFull.class.getSimpleName().equals(selectedNoteView.getContext().getClass().getSimpleName())) {
                Helper.setUnlockedNoteId(0L);
                Helper.setSelectedNoteId(0L);
                selectedNoteView.collapse();
            }
        }
        else {
            // Clear the unlocked note id.
            Helper.setUnlockedNoteId(0L);

            Note clickedNote = selectedNoteView.getNote();

            if (clickedNote != null) {

                Helper.setLastClickedNoteId(clickedNote.getId());
                Helper.setSelectedNoteId(clickedNote.getId());
                Helper.setLastClickedPosition(position);

                Helper.setLastClickedTop(selectedNoteView.getTop());
                // Re-arms setLastClickedTop so the next call posts its restore exactly once.
                topSaved = false;
                // The row expands before any password prompt. The unlocked id was cleared above,
                // so the locked-note test below asks for a password for every locked note with a
                // non-zero id, even one that was open a moment ago.
                selectedNoteView.expand();

                // Check for locked note
                if (clickedNote.isLocked() && Helper.getUnlockedNoteId() != clickedNote.getId()) {
                    // On the backup screen the backup password counts as remembered; everywhere
                    // else the current password does. Without a usable password, action 3 asks for
                    // one, and the list position comes back through PasswordEntry so the row is
                    // selected afterwards.
                    if (ListNoteBackup.class.getSimpleName().equals(selectedNoteView.getContext().getClass().getSimpleName())) {
                        if (Helper.isPasswordRemembered() && !Helper.isEmpty(Helper.getBackupPassword())) {
                            Helper.setUnlockedNoteId(clickedNote.getId());
                        }
                        else
                            startPasswordEntry(3, clickedNote, position);
                    }
                    else if (Helper.isPasswordRemembered() && !Helper.isEmpty(Helper.getPassword()))
                        Helper.setUnlockedNoteId(clickedNote.getId());
                    else
                        startPasswordEntry(3, clickedNote, position);
                }
            }
            else {
                Log.w(ListNote.class.getSimpleName(), "Note was null");
            }
        }
    }

    /* (non-Javadoc)
     * @see
     * android.widget.AdapterView.OnItemSelectedListener#onItemSelected
     * (android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemSelected(AdapterView a, View selectedView, int position, long id) {
    }

    /* Implementation of onNewIntent() for Activity (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content
     * .Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /* Does nothing. Must be implemented for OnItemSelectedListener
    (non-Javadoc)
     * @see
     * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected
     * (android.widget.AdapterView)
     */
    @Override
    public void onNothingSelected(AdapterView l) {
    }

    /* Implementation of onOptionsItemSelected() for Activity
     * (non-Javadoc)
     * @see
     * android.app.Activity#onOptionsItemSelected(android.view.
     * MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.view_categories:
                openManageCategories();
                break;

            case R.id.view_color_filter:

                Intent colorFilter = new Intent(this, ColorFilter.class);

                startActivityForResult(colorFilter, 3742);
                break;
            case R.id.view_trash:
                Intent manageTrash = new Intent(this, ManageTrash.class);
                startActivity(manageTrash);
                break;
            case R.id.view_search:

                // Launch event
                onSearchRequested();
                break;

            case R.id.view_settings:
                Helper.callingActivity = this;
                Intent settings = new Intent(this, MyPreferencesActivity.class);
                startActivity(settings);
                break;

            case R.id.view_help:

                // Create the on click listener
                HelpMenuOkListener helpListener = new HelpMenuOkListener(this);

                // Show help
                AlertDialogFactory.create(
                                this,
                                getString(R.string.help_title),
                                helpText,
                                AlertDialogFactory.button(getString(R.string.text_button_ok), helpListener)
                ).show();
                break;

            default: // Call super for any unhandled events
                return super.onOptionsItemSelected(menuItem);
        }

        // Consume the item click to override default behavior
        return true;
    }

    /* Implementation of onPause() for Activity (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {

        // Equal ids, including both 0, clear the checked row and the selected id, so an unlocked
        // note is not left highlighted while away. resetHelperFlags then drops the unlock flags.
        if (Helper.getSelectedNoteId() == Helper.getUnlockedNoteId()) {
            noteList.clearChoices();
            Helper.setSelectedNoteId(0L);
        }

        resetHelperFlags();

        super.onPause();
    }

    /* Implementation of onPostResume() for Activity (non-Javadoc)
     * @see android.app.Activity#onPostResume()
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    /* Implementation of onRestart() for Activity (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // What another screen changed shows here: the notes and the category counts.
        noteCursor.requery();
        refreshSpinnerAdapter();
    }

    /* Implementation of onRestoreInstanceState() for Activity
     * (non-Javadoc)
     * @see
     * android.app.Activity#onRestoreInstanceState(android.os.Bundle
     * )
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart, when the list already has its adapter, so the selectedPos read in
        // onCreate can be selected here.
        super.onRestoreInstanceState(savedInstanceState);

        // Restore the last item
        selectListItem(selectedPos);

        // Restore any pending password action
        restorePendingPassword(savedInstanceState);
    }

    /* Implementation of onResume() for Activity (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {

        // restartApp takes over, and the rest of the resume work is skipped for this instance.
        if (Helper.isRestartRequired()) {
            Helper.clearRestartRequired();

            Helper.restartApp();
        }

        else {
            // A display change since onCreate relaunches the activity. The rest of this block
            // still runs on the finishing instance.
            if (!startupSignature.equals(Helper.getDisplaySignature())) {
                Intent refreshIntent = new Intent(getApplicationContext(), ListNote.class);
                startActivity(refreshIntent);
                finish();
            }

            // Reload the database and notes if the note view changed
            if (Helper.isNoteViewChanged()) {
                // The adapter's cursor and noteCursor are closed before the SQLite database is
                // closed and the reference is taken again from Helper.
                noteAdapter.getCursor().close();
                stopManagingCursor(noteCursor);
                noteCursor.close();

                if (getDatabase().getSqliteDatabase().isOpen())
                    getDatabase().getSqliteDatabase().close();

                initDatabase();

                // The view type changed, so the category choice is dropped and the list starts
                // from all notes.
                currentCategory = "Uncategorized";
                noteList.clearChoices();

                // Set the cursor to reflect the new note view type
                setCursorForCategory(currentCategory);
                noteAdapter.changeCursor(noteCursor);

                noteList.clearChoices();
                noteList.setSelectionFromTop(0, 0);

                categorySpinner = populateCategorySpinner(categorySpinner, currentCategory);

                // Reset flag
                Helper.setNoteViewChanged(false);
            }

            // Keep the unlock flags only when returning from PasswordEntry
            if (!passwordPending) {
                // Every other resume clears them. passwordPending is reset after this block, so
                // only the first resume after PasswordEntry keeps the flags.
                Helper.setUnlockRequested(false);
                Helper.setUnlockGranted(false);
            }

            applyEditMode();

            // Reset the password pending flag
            passwordPending = false;
        }

        super.onResume();
    }

    /* Implementation of onSaveInstanceState() for Activity (non-Javadoc)
     * @see
     * android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Pass copy of text currently in edit for re-load later
        if (editPopup != null) {
            // The popup text and note are saved, then the popup is dismissed and editPopup is
            // nulled. onWindowFocusChanged rebuilds it from pwText and pwNote.
            savedInstanceState.putString("pwText", editPopup.toString());
            savedInstanceState.putSerializable("pwNote", editPopup.getNote());
            dismissPasswordPopup();
        }
        // getCheckedItemPosition gives -1 (ListView.INVALID_POSITION) when nothing is checked,
        // which selectListItem treats as nothing to restore.
        selectedPos = noteList.getCheckedItemPosition();
        savedInstanceState.putInt("selectedPos", selectedPos);
        savedInstanceState.putString("editText", voiceEditText.getText().toString());
        // These keys must match the ones read in onCreate and restorePendingPassword.
        savedInstanceState.putString("categoryCurr", getCurrentCategory());
        savedInstanceState.putBoolean("intentHandled", intentHandled);
        savedInstanceState.putLong("showContinueId", continueNoteId);
        savedInstanceState.putInt("editMode", editMode);
    }

    /* Implementation of onSearchRequested() for Activity
     * (non-Javadoc)
     * @see android.app.Activity#onSearchRequested()
     */
    @Override
    public boolean onSearchRequested() {
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        searchManager.setOnDismissListener(new SearchDismissListener(this));

        return super.onSearchRequested();
    }

    /* Implementation of onStart() for Activity (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /* Implementation of onStop() for Activity (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /** Shows the password popup again after an Activity restore while it was pending. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // showAtLocation needs the activity window to be attached, which holds once it has focus.
        // Both the saved text and the note must be present.
        if (hasFocus && passwordPopupPending && pendingPassword != null && pendingNote != null) {
            LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            editPopupView = (LinearLayout) inflator.inflate(R.layout.popup_edit, (ViewGroup) findViewById(R.id.rootPopup));

            // Construct the popup
            editPopup = new NoteEditPopup(this, pendingNote, editPopupView);

            // Anchored to the top of the window, 50 px down, at x 0.
            editPopup.showAtLocation(editPopupView, Gravity.TOP, 0, 50);

            // The text is restored after the popup is showing.
            editPopup.setText(pendingPassword);

            // Cleared so later focus changes do not open a second popup.
            passwordPopupPending = false;
        }
    }

    /** Clears the changedNoteId value. */
    public final void clearChangedNoteId() {
        changedNoteId = 0L;
    }

    /**
     * If a target replace was done, the id of the changed note.
     *
     * @return The id of the note that was changed, or 0 if no note was changed.
     */
    public final long getChangedNoteId() {
        return changedNoteId;
    }

    public void showKeyboard(View view) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(view, 0);
    }

    public void hideKeyboard(View view) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
