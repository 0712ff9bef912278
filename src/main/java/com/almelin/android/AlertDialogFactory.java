/*
 * Static helpers for alert dialogs: createBuilder and newBuilder both hand back a plain
 * AlertDialog.Builder for callers that add their own parts, while create() puts a title, a message
 * and one DialogButton's label and listener on such a builder and returns the built dialog.
 */
package com.almelin.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the app's alert dialogs.
 */
public final class AlertDialogFactory {
    /** A dialog button's label and listener. */
    public static final class DialogButton {
        /**
         * Read directly by create() as the positive button's text; the pair is made through
         * button(), since the constructor is not public.
         */
        final String label;
        final DialogInterface.OnClickListener listener;

        DialogButton(String label, DialogInterface.OnClickListener listener) {
            this.label = label;
            this.listener = listener;
        }
    }

    private AlertDialogFactory() {
    }

    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Gives exactly what createBuilder gives, so the two names can be used interchangeably.
     */
    public static AlertDialog.Builder newBuilder(Context context) {
        return createBuilder(context);
    }

    public static DialogButton button(String label, DialogInterface.OnClickListener listener) {
        return new DialogButton(label, listener);
    }

    /** A dialog with a title, a message and one button. */
    public static AlertDialog create(Context context, String title, String message, DialogButton button) {
        // The one button goes in the positive slot, so its listener is called with
        // DialogInterface.BUTTON_POSITIVE as which; a null button fails here on the field read.
        return createBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button.label, button.listener).create();
    }
}
