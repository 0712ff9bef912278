/*
 * Shows each BackupEntry in a built-in two-line row: the entry's title on top, and below it the
 * size text, the timestamp formatted as a local date and time, and the note count through the
 * backup_notes string.
 */
package com.almelin.android.listnote;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/** Each backup with its size, date and note count. */
public class BackupAdapter extends ArrayAdapter<BackupEntry> {
    public BackupAdapter(BackupActivity activity, List<BackupEntry> entries) {
        // ArrayAdapter fills text1 from each item's toString, and getView then overwrites it with
        // the title.
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, entries);
    }

    public BackupEntry getEntry(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent call inflates or reuses the row; both text views are then set, so a recycled
        // row never keeps an old entry's text, e.g. "12 KB, <date and time>, <notes text>".
        View view = super.getView(position, convertView, parent);
        BackupEntry entry = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(entry.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(entry.getSize() + ", "
                + DateFormat.getDateTimeInstance().format(new Date(entry.getTimestamp())) + ", "
                + getContext().getString(R.string.backup_notes, entry.getNotes()));
        return view;
    }
}
