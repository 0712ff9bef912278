/*
 * Binds one Note to the row layout. Whenever the note, the expanded state or the checked state
 * changes, render redraws the whole row. A row starts expanded when its note is Helper's selected
 * note. A locked note's text is decrypted with the backup password on ListNoteBackup and with the
 * normal password elsewhere. Button taps go to the NoteListHost given at bind time, and each tap
 * ends by passing the last clicked position to the host. The row tells screens apart by comparing
 * its context's simple class name with a screen class's.
 */
package com.almelin.android.listnote;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A note's row: its color tab, its text (one line, or whole when expanded) and, when expanded,
 * its actions. A locked note's text shows only while it is the unlocked note.
 */
public class NoteListItemView extends LinearLayout implements Checkable, View.OnClickListener {
    private Note note;
    private NoteListHost host;
    private boolean expanded;
    private boolean checked;

    public NoteListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Note getNote() { return note; }
    public boolean isExpanded() { return expanded; }

    void setNote(Note note, NoteListHost host) {
        this.note = note;
        this.host = host;
        // Expansion follows the selection on every bind, so a recycled row bound to another note
        // collapses again.
        expanded = note.getId() == Helper.getSelectedNoteId();
        render();
    }

    public void expand() {
        expanded = true;
        render();
        // Drawn again once the tap is handled, as that may unlock the note.
        post(new Runnable() {
            @Override
            public void run() {
                render();
            }
        });
    }

    public void collapse() {
        expanded = false;
        render();
    }

    public void toggleCrossedOut() {
        if (note.isCrossedOut())
            host.uncrossNote(note);
        else
            host.crossOutNote(note);
    }

    /** Locks the note under the current password, or stores it plain again. */
    public void toggleLock() {
        if (note.isLocked())
            host.saveNoteWithPassword(note);
        else
            host.updateNoteFromViewFull(note);
    }

    @Override
    public boolean isChecked() { return checked; }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // A view can be checked before setNote has given it a note. In that case render is
        // skipped, because render reads the note.
        if (note != null)
            render();
    }

    @Override
    public void toggle() { setChecked(!checked); }

    private boolean isShown(Class<?> screen) {
        // Only simple names are compared, so any activity class with the same simple name counts
        // as that screen.
        return screen.getSimpleName().equals(getContext().getClass().getSimpleName());
    }

    private void render() {
        // A note is hidden when it is locked and is not Helper's unlocked note. For example, a
        // locked note with id 5, while note 7 is unlocked, shows the locked text and no actions.
        boolean hidden = note.isLocked() && Helper.getUnlockedNoteId() != note.getId();
        TextView text = (TextView) findViewById(R.id.noteText);
        if (hidden)
            text.setText(R.string.text_locked);
        else
            text.setText(note.isLocked() ? Helper.decrypt(note, isShown(ListNoteBackup.class)
                    ? Helper.getBackupPassword() : Helper.getPassword()) : note.toString());
        // A collapsed row shows one line; expanding lifts that limit so the whole text shows.
        text.setSingleLine(!expanded);
        text.setTextColor(getResources().getColor(Helper.isLightTheme() ? R.color.gray_darkest : R.color.white));
        // Only the strike-through bit is set or cleared, so any other paint flags on the view stay
        // as they are.
        if (note.isCrossedOut())
            text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        else
            text.setPaintFlags(text.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        findViewById(R.id.noteTab).setBackgroundColor(note.getColor());
        findViewById(R.id.noteStar).setVisibility(note.isStarred() ? VISIBLE : INVISIBLE);

        // The actions show only on an expanded row whose text is readable, so a hidden note's row
        // never shows its buttons.
        findViewById(R.id.noteActions).setVisibility(expanded && !hidden ? VISIBLE : GONE);
        Button star = (Button) findViewById(R.id.buttonNoteStar);
        star.setText(note.isStarred() ? R.string.button_unstar : R.string.button_star);
        // Listeners are set again on each render because the row views are reused for other notes.
        // The row itself handles every one of these clicks.
        star.setOnClickListener(this);
        Button replace = (Button) findViewById(R.id.buttonNoteReplace);
        replace.setVisibility(Helper.isSpeechAvailable() ? VISIBLE : GONE);
        replace.setOnClickListener(this);
        Button restore = (Button) findViewById(R.id.buttonNoteRestore);
        // Restore is offered only on the trash screen and the backup screen.
        restore.setVisibility(isShown(ManageTrash.class) || isShown(ListNoteBackup.class) ? VISIBLE : GONE);
        restore.setOnClickListener(this);

        Button resume = (Button) findViewById(R.id.buttonNoteContinue);
        // Continue shows only while continuous speech is on, and only on the note the host reports
        // for continuing.
        resume.setVisibility(Helper.isContinuousSpeech() && host.getContinueNoteId() == note.getId() ? VISIBLE : GONE);
        resume.setOnClickListener(this);

        // The recognizer's other results for the note just spoken, each a button.
        LinearLayout results = (LinearLayout) findViewById(R.id.noteResults);
        // Old result buttons are removed first, so they do not pile up across renders.
        results.removeAllViews();
        ArrayList<String> said = Helper.getSpeechResults();
        // Results show only on the host's changed note. Index 0 is skipped, so three results give
        // buttons for the second and third.
        if (host.getChangedNoteId() == note.getId() && said != null)
            for (int i = 1; i < said.size(); i++) {
                Button result = new Button(getContext());
                result.setText(said.get(i));
                // The tag carries the result's text, and onClick reads it back from there.
                result.setTag(said.get(i));
                result.setOnClickListener(this);
                results.addView(result);
            }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonNoteStar) {
            if (note.isStarred())
                host.unpinNote(note);
            else
                host.pinNote(note);
        } else if (id == R.id.buttonNoteReplace) {
            Helper.startVoiceRecognition((Activity) getContext(), note, true);
        } else if (id == R.id.buttonNoteRestore) {
            // On the trash screen, Restore toggles the trash flag; on the other screen that shows
            // it, Restore goes through restoreNote.
            if (isShown(ManageTrash.class))
                host.toggleTrash(note);
            else
                host.restoreNote(note);
        } else if (id == R.id.buttonNoteContinue) {
            host.openEditor(note, true, true);
        } else {
            // Another result takes the place of the words first spoken.
            String said = (String) view.getTag();
            // With an empty replace source, the spoken result becomes the whole note text.
            // Otherwise the normalized result is applied to that source through Helper.
            String source = Helper.getReplaceSource();
            note.setText(Helper.isEmpty(source) ? Helper.formatNoteText(said)
                    : Helper.applyReplacement(source, Helper.normalizeSpeech(said)));
            // The changed note id is cleared before saving, because result buttons show only on
            // the changed note. That makes them go away on the next render.
            host.clearChangedNoteId();
            host.updateNoteSilently(note);
        }
        // Every click, including the result buttons, ends by passing Helper's last clicked
        // position to the host.
        host.setLastClickedTop(Helper.getLastClickedPosition());
    }
}
