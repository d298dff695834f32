/*
 * Callback receiving an item holder with its current and data-set-change positions.
 */
package app.notice;

public interface OnItemChangedListener {

    void onItemChanged(ItemHolder viewHolder, int currentPosition, int dataSetChangePosition);

}
