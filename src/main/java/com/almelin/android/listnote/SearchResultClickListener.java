/*
 * Hands the adapter id of a tapped search result, not its position, to the owning ListNote's
 * openViewFull.
 */
package com.almelin.android.listnote;

import android.view.View;
import android.widget.AdapterView;

/** A tapped search result opens in ViewFull. */
class SearchResultClickListener implements AdapterView.OnItemClickListener {
    private final ListNote note;

    SearchResultClickListener(ListNote note) {
        this.note = note;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        note.openViewFull(id);
    }
}
