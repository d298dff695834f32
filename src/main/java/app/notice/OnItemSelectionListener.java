/*
 * Callback pair fired when an item holder gains or loses selection.
 */
package app.notice;

public interface OnItemSelectionListener {

    void onItemSelected(ItemHolder viewHolder);

    void onItemDeselected(ItemHolder viewHolder);

}
