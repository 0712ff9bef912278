package com.almelin.android;

import android.os.Environment;

import java.io.File;
import java.util.HashSet;

/**
 * The storage folders a backup may go to: the primary external storage and each folder named in
 * SECONDARY_STORAGE.
 */
public final class StoragePaths {
    private StoragePaths() {
    }

    public static HashSet<String> getStoragePaths() {
        HashSet<String> paths = new HashSet<String>();
        paths.add(Environment.getExternalStorageDirectory().getPath());
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null)
            for (String path : secondary.split(File.pathSeparator))
                if (new File(path).canWrite())
                    paths.add(path);
        return paths;
    }
}
