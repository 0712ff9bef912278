package com.almelin.android.listnote;

import android.content.DialogInterface;

/** OK on the missing recognizer explanation, which is then not shown again. */
class SpeechErrorOkListener implements DialogInterface.OnClickListener {
    SpeechErrorOkListener(ListNote note) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Helper.preferences.edit().putBoolean("showed_speech_recognizer_missing", true).commit();
        dialog.dismiss();
    }
}
