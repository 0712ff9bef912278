/*
 * Closes the dialog whose button was pressed, whichever button it is.
 */
package com.almelin.android.listnote;

import android.content.DialogInterface;

/** OK closes the help dialog. */
class HelpDialogOkListener implements DialogInterface.OnClickListener {
    HelpDialogOkListener(ListNote note) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
