package com.almelin.android.listnote;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/**
 * Edits a note's text (note_object) in AddCategory's dialog. With cmd_start_recognition it starts
 * listening at once and hands back show_continue, and as replacements the whole text that each
 * result would give; a voice command said here comes back as voice_command_object. A new note
 * (is_new_note) that is cancelled or heard a command is handed back with is_new_note.
 */
public class EditNote extends AddCategory {
    private Note note;
    private ArrayList<String> replacements;

    @Override
    protected void trackScreen() {
        Helper.tracker.trackPageView("/EditNote");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_edit_note);
        note = (Note) getIntent().getSerializableExtra("note_object");
        categoryEditText.setText(note.toString());
        categoryEditText.setSelection(categoryEditText.length());
        if (getIntent().getBooleanExtra("is_new_note", false))
            setResult(RESULT_CANCELED, new Intent().putExtras(getIntent()));
        if (savedInstanceState == null && getIntent().getBooleanExtra("cmd_start_recognition", false)
                && Helper.isSpeechAvailable())
            Helper.startVoiceRecognition(this, null, true);
    }

    @Override
    protected void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("edit_string_value", categoryEditText.getText().toString());
        intent.putExtra("note_object", note);
        if (getIntent().getBooleanExtra("cmd_start_recognition", false)) {
            intent.putExtra("show_continue", true);
            if (replacements != null && replacements.size() > 1) {
                intent.putExtra("show_replacements", true);
                intent.putExtra("replacements", replacements);
            }
        }
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5468 && resultCode == RESULT_OK) {
            replacements = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            VoiceCommand voice = new VoiceCommand(replacements.get(0));
            if (voice.isCommand()) {
                setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra("voice_command_object", voice));
                finish();
                return;
            }
            super.onActivityResult(requestCode, resultCode, data);
            // Each result as the whole text it gives, put in where the first one was put in.
            String text = categoryEditText.getText().toString();
            int end = categoryEditText.getSelectionStart();
            int start = end - Helper.formatNoteText(replacements.get(0)).length();
            for (int i = 0; i < replacements.size(); i++)
                replacements.set(i, text.substring(0, start) + Helper.formatNoteText(replacements.get(i)) + text.substring(end));
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
