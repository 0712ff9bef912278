/*
 * Key listener for AddCategory's name field: pressing Enter hands the result back and closes the
 * screen, and all other keys pass through.
 */
package com.almelin.android.listnote;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the name field submits it. */
class CategoryKeyListener implements View.OnKeyListener {
    private final AddCategory activity;

    CategoryKeyListener(AddCategory activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN keeps the key-up of the same press from submitting a second time.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.returnResult();
            activity.finish();
            return true;
        }
        // False lets the field handle every other key as usual.
        return false;
    }
}
