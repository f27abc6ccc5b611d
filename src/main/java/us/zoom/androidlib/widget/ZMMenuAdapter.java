/*
 * An ArrayAdapter with the platform's one-line text row layout; items are added through the
 * ArrayAdapter methods and shown by toString.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.widget.ArrayAdapter;


/**
 * The rows of a pop-up menu, one text row per item (its toString). showSelectedMark asks for a
 * mark on a chosen row; the menus here have no chosen row, so none is drawn.
 */
public class ZMMenuAdapter<T> extends ArrayAdapter<T> {

    public ZMMenuAdapter(Context context, boolean showSelectedMark) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
