/*
 * Presents a dialog-styled screen where the user types or dictates a category name and returns it
 * to the calling activity. onCreate picks a light or dark layout, wires the submit, cancel and
 * speech buttons to onClick, and marks a dialog as active through Helper until onDestroy clears
 * it. Submitting puts the text in the result intent under "edit_string_value", and cancelling
 * finishes without a result. Dictated text comes back through onActivityResult and is spliced in
 * at the cursor.
 */
package com.almelin.android.listnote;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.ArrayList;

public class AddCategory extends Activity implements OnClickListener {
    protected EditText categoryEditText;
    protected ImageButton speechButton;

    private Resources resources;
    private Button submitButton;
    private ImageButton submitImageButton;
    private Button cancelButton;
    private ImageButton cancelImageButton;

    protected void trackScreen() {
        Helper.tracker.trackPageView("/AddCategory");
    }

    /**
     * Return this category object to the parent activity
     */
    protected void returnResult () {
        // The result carries only the current text, so an empty field still returns RESULT_OK with
        // an empty string.
        Intent intent = new Intent();
        intent.putExtra("edit_string_value", categoryEditText.getText()
                .toString());
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code 5468 are handled here. Anything else goes
        // straight to the superclass.
        if ((requestCode == 5468) &&
                (resultCode == RESULT_OK)) {

            // Only the first match in the recognizer's ranked list is used.
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // The text is split at the selection start so dictation lands at the cursor. For
            // example, "Milk eggs" with the cursor at 4 gives preCursor "Milk" and postCursor "
            // eggs".
            int cursorPosition = categoryEditText.getSelectionStart();
            String currentText = categoryEditText.getText().toString();
            String preCursor = currentText.substring(0, cursorPosition);
            String postCursor = currentText.substring(cursorPosition);

            String textToAppend = matches.get(0);
            // Capitalize;
            textToAppend = Helper.normalizeText(textToAppend);
            textToAppend = Helper.capitalize(textToAppend);

            String newTextString = Helper.appendText(preCursor, textToAppend);

            // This is measured before the tail is re-attached, so the cursor ends right after the
            // dictated words rather than at the end of the field.
            int newPosition = newTextString.length();

            // An empty tail is skipped, so nothing more is appended when the cursor was already at
            // the end of the text.
            if(postCursor.length() > 0) {
                newTextString = Helper.appendText(newTextString, postCursor);
            }

            categoryEditText.setText(newTextString);
            categoryEditText.setSelection(newPosition);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handle button clicks
     */
    @Override
    public void onClick(View v) {
        // Either variant of a button triggers the same action, because onCreate may swap a text
        // button for its image twin.
        if (submitButton.getId() == v.getId() || submitImageButton.getId() == v.getId()) {
            // The result is set before finish so that it reaches the caller.
            returnResult();
            finish();
        } else if (cancelButton.getId() == v.getId() || cancelImageButton.getId() == v.getId()) {
            finish();
        } else if (speechButton.getId() == v.getId()) {
        	Helper.tracker.trackPageView("/ButtonAddCategorySpeech");
            Helper.startVoiceRecognition(this, null, true);
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks a dialog as showing. onDestroy resets it, so the two calls bracket the activity's
        // life.
        Helper.setDialogActive(true);
        resources = getResources();

        if (Helper.isLightTheme()) {
            setContentView(R.layout.add_category_light);
            getWindow().setBackgroundDrawableResource(R.color.gray_lighter);
            getWindow().setTitleColor(resources.getColor(R.color.gray_darkest));
        } else {
            setContentView(R.layout.add_category);
        }
        trackScreen();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        // Get components and set click listeners.
        categoryEditText = (EditText) findViewById(R.id.addCategoryEditText);
        speechButton = (ImageButton) findViewById(R.id.buttonSpeechAppend);
        submitButton = (Button) findViewById(R.id.buttonCategorySubmit);
        submitImageButton = (ImageButton) findViewById(R.id.buttonCategorySubmitImage);
        cancelButton = (Button) findViewById(R.id.buttonCategoryCancel);
        cancelImageButton = (ImageButton) findViewById(R.id.buttonCategoryCancelImage);

        // If the two labels together exceed 12 characters, the text buttons are hidden and icon
        // buttons shown instead. "Submit" plus "Cancel" is exactly 12, so it keeps the text.
        if ((submitButton.getText().length() + cancelButton.getText().length()) > 12) {
            cancelButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);

            cancelImageButton.setVisibility(View.VISIBLE);
            submitImageButton.setVisibility(View.VISIBLE);
        }

        // Listeners go on all four buttons whichever pair is visible, so onClick still works after
        // the swap.
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitImageButton.setOnClickListener(this);
        cancelImageButton.setOnClickListener(this);

        submitImageButton.setContentDescription(resources.getString(R.string.text_button_submit));
        cancelImageButton.setContentDescription(resources.getString(R.string.text_button_cancel));

        speechButton.setContentDescription(resources.getString(R.string.add_voice_note));

        // Without speech support the button is hidden and never gets a listener, so the speech
        // branch of onClick cannot fire.
        if (Helper.isSpeechAvailable()) {
            speechButton.setOnClickListener(this);
        } else {
            speechButton.setVisibility(View.GONE);
        }

        // Key handling for the field is delegated to CategoryKeyListener, which receives this
        // activity.
        categoryEditText.setOnKeyListener(new CategoryKeyListener(this));
    }

    @Override
    public void onDestroy() {
        Helper.setDialogActive(false);
        super.onDestroy();
    }
}
