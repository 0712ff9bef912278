package com.almelin.android.listnote;

import android.app.Application;

/** Sets Helper up before the first screen reads it. */
public class ListNoteApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Helper.init(this);
    }
}
