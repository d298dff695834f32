// Stand-in for IRecyclerView's refresh listener (com.aspsine.irecyclerview), called when the user
// pulls the list down far enough or setRefreshing(true) is called.
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
