package com.almelin.android.listnote;

import android.app.ListActivity;
import android.os.Bundle;

import java.io.File;

/**
 * A list of the files in a folder. prepare() runs before the window is made; the storage root is
 * listed each time the screen shows.
 */
public abstract class FileChooser extends ListActivity {
    protected File currentDir;

    protected abstract void prepare();

    protected abstract void showDirectory(File folder);

    protected abstract void loadStorageRoot();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        prepare();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStorageRoot();
    }
}
