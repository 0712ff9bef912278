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

    public static AlertDialog.Builder newBuilder(Context context) {
        return createBuilder(context);
    }

    public static DialogButton button(String label, DialogInterface.OnClickListener listener) {
        return new DialogButton(label, listener);
    }

    /** A dialog with a title, a message and its buttons: positive, negative, then neutral. */
    public static AlertDialog create(Context context, String title, String message, DialogButton... buttons) {
        AlertDialog.Builder builder = createBuilder(context).setTitle(title).setMessage(message);
        if (buttons.length > 0)
            builder.setPositiveButton(buttons[0].label, buttons[0].listener);
        if (buttons.length > 1)
            builder.setNegativeButton(buttons[1].label, buttons[1].listener);
        if (buttons.length > 2)
            builder.setNeutralButton(buttons[2].label, buttons[2].listener);
        return builder.create();
    }
}
