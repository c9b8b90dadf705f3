/*
 * Callback interface for a menu list's rows; each method gets the row's position.
 */
package reader.reader.ui.menu;

/**
 * Told when a row of a reader menu list is clicked, long-clicked or selected.
 */
public interface ListItemListener {

    void onItemClick(int position);

    void onItemLongClick(int position);

    void onItemSelected(int position);
}
