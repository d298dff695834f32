// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener (com.scwang.smartrefresh.layout.listener):
// called with the layout (as its obfuscated RefreshLayout p3.j_2) when the user pulls to refresh.
package com.scwang.smartrefresh.layout.listener;

import p3.j_2;

public interface OnRefreshListener {
    void onRefresh(j_2 refreshLayout);
}
