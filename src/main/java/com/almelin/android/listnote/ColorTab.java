/*
 * Shows a color picker for one note and returns the chosen color together with that note to the
 * caller. The note arrives as a serializable extra in onCreate and goes back unchanged in every
 * color result, so the caller gets the note it sent along with the color. onClick maps each color
 * button to its resource color and "None" to 0, while cancel finishes without a result. onCreate
 * and onDestroy mark a dialog as active and then inactive through Helper.
 */
package com.almelin.android.listnote;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

public class ColorTab extends Activity implements OnClickListener  {
    private Resources resources;
    private Button whiteButton;
    private Button yellowButton;
    private Button gYellowButton;
    private Button gBlueButton;
    private Button gGreenButton;
    private Button gRedButton;
    private Button noneButton;
    private Button cancelButton;
    private ImageButton cancelImageButton;

    /**
     * Read once in onCreate and returned with every color. It is null if the caller sent no
     * "note_object" extra.
     */
    private Note noteObject;
    
    /**
     * Return the selected color and note to the parent activity
     */
    private void returnColor(int colorTabValue) {
        // Each color choice builds a fresh result with the color and the same note.
        Intent intent = new Intent();
        intent.putExtra("color_tab_value", colorTabValue);
        intent.putExtra("note_object", noteObject);
        setResult(RESULT_OK, intent);
    }

    /**
     * Handle button clicks
     */
    @Override
    public void onClick(View v) {
        if (whiteButton.getId() == v.getId()) {
            returnColor(resources.getColor(R.color.white));
        } else if (yellowButton.getId() == v.getId()) {
            returnColor(resources.getColor(R.color.yellow));
        } else if (gYellowButton.getId() == v.getId()) {
            returnColor(resources.getColor(R.color.g_yellow));
        } else if (gBlueButton.getId() == v.getId()) {
            returnColor(resources.getColor(R.color.g_blue));
        } else if (gGreenButton.getId() == v.getId()) {
            returnColor(resources.getColor(R.color.g_green));
        } else if (gRedButton.getId() == v.getId()) {
            returnColor(resources.getColor(R.color.g_red));
        } else if (noneButton.getId() == v.getId()) {
            // "None" returns 0 rather than a resource color.
            returnColor(0);
        } else if (cancelButton.getId() == v.getId() || cancelImageButton.getId() == v.getId()) {
            // End this activity and do not return anything.
        } else {
            // Clicks from any other view are ignored, and the dialog stays open.
            return;
        }

        // Every handled choice, cancel included, closes the dialog here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // Marks a dialog as showing. onDestroy clears the flag, so the pair brackets this
        // activity's life.
        Helper.setDialogActive(true);
        
        if (Helper.isLightTheme()) {
            setContentView(R.layout.color_tab_light);
            getWindow().setBackgroundDrawableResource(R.color.gray_lighter);
            getWindow().setTitleColor(resources.getColor(R.color.gray_darkest));
        } else {
            setContentView(R.layout.color_tab);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        // Get the note passed to and from this activity.
        noteObject = (Note) getIntent().getSerializableExtra("note_object");

        // Get components and set click listeners.
        whiteButton = (Button) findViewById(R.id.buttonWhite);
        yellowButton = (Button) findViewById(R.id.buttonYellow);
        gYellowButton = (Button) findViewById(R.id.buttonGYellow);
        gBlueButton = (Button) findViewById(R.id.buttonGBlue);
        gGreenButton = (Button) findViewById(R.id.buttonGGreen);
        gRedButton = (Button) findViewById(R.id.buttonGRed);

        whiteButton.setOnClickListener(this);
        yellowButton.setOnClickListener(this);
        gYellowButton.setOnClickListener(this);
        gBlueButton.setOnClickListener(this);
        gGreenButton.setOnClickListener(this);
        gRedButton.setOnClickListener(this);
        
        // In the light theme, the white button's accessibility description names black instead.
        if (Helper.isLightTheme()) {
            whiteButton.setContentDescription(resources.getString(R.string.desc_color_black));
        } else {
            whiteButton.setContentDescription(resources.getString(R.string.desc_color_white));
        }

        gRedButton.setContentDescription(resources.getString(R.string.desc_color_red));
        gBlueButton.setContentDescription(resources.getString(R.string.desc_color_blue));
        gYellowButton.setContentDescription(resources.getString(R.string.desc_color_orange));
        gGreenButton.setContentDescription(resources.getString(R.string.desc_color_green));
        yellowButton.setContentDescription(resources.getString(R.string.desc_color_yellow));

        noneButton = (Button) findViewById(R.id.buttonNone);
        cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelImageButton = (ImageButton) findViewById(R.id.buttonCancelImage);

        // If both labels together exceed 12 characters, the cancel text button gives way to its
        // icon. "Cancel" and "None" total 10, so they keep the text.
        if ((cancelButton.getText().length() + noneButton.getText().length()) > 12) {
            cancelButton.setVisibility(View.GONE);
            cancelImageButton.setVisibility(View.VISIBLE);
        }

        // Both cancel variants get listeners, so onClick handles either one after the swap.
        noneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelImageButton.setOnClickListener(this);

        cancelImageButton.setContentDescription(resources.getString(R.string.text_button_cancel));
    }
    
    @Override
    public void onDestroy() {
    	Helper.setDialogActive(false);
    	super.onDestroy();
    }
}
