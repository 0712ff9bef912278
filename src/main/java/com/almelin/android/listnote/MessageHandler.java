package com.almelin.android.listnote;

import android.os.Handler;
import android.os.Looper;

/** Receives messages sent to ListNote's messenger on the main thread. */
class MessageHandler extends Handler {
    MessageHandler(ListNote note) {
        super(Looper.getMainLooper());
    }
}
