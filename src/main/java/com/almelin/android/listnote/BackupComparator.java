/*
 * Sorts backups by timestamp, smallest first, with Long.compare so large gaps cannot overflow as
 * subtraction could.
 */
package com.almelin.android.listnote;

import java.util.Comparator;

/** Older backups first. */
public class BackupComparator implements Comparator<BackupEntry> {
    @Override
    public int compare(BackupEntry first, BackupEntry second) {
        return Long.compare(first.getTimestamp(), second.getTimestamp());
    }
}
