/*
 * Lets a list item name the view type used to show it.
 */
package us.zoom.androidlib.widget.recyclerview;

/** A list item that tells the adapter which view type shows it. */
public interface ItemTypeProvider {
    int getItemType();
}
