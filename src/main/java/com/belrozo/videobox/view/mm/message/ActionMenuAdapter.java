/*
 * Shows each item in the platform's one-line list layout, taking the row text from the item's
 * toString.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.widget.ArrayAdapter;


/** The rows of an action menu: one text row per item (its toString). */
public class ActionMenuAdapter<T> extends ArrayAdapter<T> {

    public ActionMenuAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
