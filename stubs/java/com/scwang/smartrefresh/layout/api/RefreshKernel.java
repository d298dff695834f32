// Stand-in for SmartRefreshLayout 1.x's RefreshKernel interface (com.scwang.smartrefresh.layout.api);
// part of the SmartRefreshLayout 1.x stand-in. Handed to a header when it is initialised.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
