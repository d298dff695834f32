// Stand-in for IRecyclerView's RefreshTrigger (com.aspsine.irecyclerview): a refresh header view
// that implements it is told each step of a pull-to-refresh.
package com.aspsine.irecyclerview;

public interface RefreshTrigger {
    void onStart(boolean automatic, int headerHeight, int finalHeight);

    void onMove(boolean finished, boolean automatic, int moved);

    void onRefresh();

    void onRelease();

    void onComplete();

    void onReset();
}
