/*
 * Shows each category from Helper's database as a plain one-line list row. It reuses
 * CategorySpinnerAdapter's binding and swaps only the row layout. It finishes with RESULT_OK,
 * carrying the tapped category's name.
 */
package com.almelin.android.listnote;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/** Lists the categories with their note counts; the one picked goes back as goto_category. */
public class ManageCategories extends ListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.tracker.trackPageView("/ManageCategories");
        Cursor categories = Helper.getDatabase().getCategories();
        // The cursor is handed to the activity so that it follows the activity's lifecycle and is
        // not closed by hand.
        startManagingCursor(categories);
        setListAdapter(new CategorySpinnerAdapter(this, categories) {
            @Override
            public View newView(android.content.Context context, Cursor cursor, android.view.ViewGroup parent) {
                return getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            }
        });
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // The adapter's item is its cursor moved to the tapped row, so the category column is read
        // from that row.
        Cursor cursor = (Cursor) list.getItemAtPosition(position);
        setResult(RESULT_OK, new Intent().putExtra("goto_category",
                cursor.getString(cursor.getColumnIndex("category"))));
        finish();
    }
}
