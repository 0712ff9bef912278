/*
 * Shows a color picker for filtering notes and reports the choice back to the caller. onCreate
 * selects a light or dark layout, looks up the buttons and routes all clicks to onClick. onClick
 * maps each color button to its resource color and returns it with a flag saying whether filtering
 * is on. "None" returns color 0 with the flag still on, "All" returns 0 with the flag off, and
 * cancel closes without setting a result.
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

public class ColorFilter extends Activity implements OnClickListener {
    /**
     * Stays true for every choice except "All", which clears it just before returning. The
     * activity finishes right after that, so the field is never set back.
     */
    private boolean colorFilterActive = true;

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
    private Button allButton;

    /**
     * Return the selected color to the parent activity
     * but pass in a Boolean value to determine whether
     * we are enabling the color filter.
     */
    private void returnColor(int color) {
        // Both extras are always set, so the caller can read the color and the active flag
        // together.
        Intent intent = new Intent();
        intent.putExtra("color_filter_value", color);
        intent.putExtra("color_filter_active", colorFilterActive);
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
            // "None" returns 0 while the flag stays true. "All" below returns the same 0 but with
            // the flag false, so only the flag tells the two apart.
            returnColor(0);
        } else if (allButton.getId() == v.getId()) {
            colorFilterActive = false;
            returnColor(0);
        } else  if (cancelButton.getId() == v.getId() || cancelImageButton.getId() == v.getId()) {
            // End this activity.
        } else {
            // Clicks from any other view return early, and the picker stays open.
            return;
        }
        // Every handled choice, cancel included, closes the picker here.
        finish();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();

        if (Helper.isLightTheme()) {
            setContentView(R.layout.color_filter_light);
            getWindow().setBackgroundDrawableResource(R.color.gray_lighter);
            getWindow().setTitleColor(resources.getColor(R.color.gray_darkest));
        } else {
            setContentView(R.layout.color_filter);
        }
        
        Helper.tracker.trackPageView("/ColorFilter");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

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

        // Each color button gets a spoken description for accessibility.
        gRedButton.setContentDescription(resources.getString(R.string.desc_color_red));
        gBlueButton.setContentDescription(resources.getString(R.string.desc_color_blue));
        gYellowButton.setContentDescription(resources.getString(R.string.desc_color_orange));
        gGreenButton.setContentDescription(resources.getString(R.string.desc_color_green));
        yellowButton.setContentDescription(resources.getString(R.string.desc_color_yellow));

        noneButton = (Button) findViewById(R.id.buttonNone);
        cancelButton = (Button) findViewById(R.id.buttonCancel);
        allButton = (Button) findViewById(R.id.buttonAll);
        cancelImageButton = (ImageButton) findViewById(R.id.buttonCancelImage);

        // If the three labels together exceed 14 characters, only the cancel text button is
        // swapped for its icon. For example, "Cancel", "None" and "All" total 13 and keep the
        // text.
        if ((cancelButton.getText().length() + noneButton.getText().length() + allButton.getText().length()) > 14) {
            cancelButton.setVisibility(View.GONE);
            cancelImageButton.setVisibility(View.VISIBLE);
        }

        // Both cancel variants get listeners, so onClick works whichever one is visible.
        noneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelImageButton.setOnClickListener(this);
        allButton.setOnClickListener(this);

        cancelImageButton.setContentDescription(resources.getString(R.string.text_button_cancel));
    }
}
