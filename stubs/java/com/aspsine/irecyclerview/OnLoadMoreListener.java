// Stand-in for IRecyclerView's load-more listener (com.aspsine.irecyclerview), called when the list
// comes to rest with its last row shown.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
