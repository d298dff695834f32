// Stand-in for SmartRefreshLayout 1.x's RefreshState (com.scwang.smartrefresh.layout.constant): the
// same states as the served 2.x com.scwang.smart.refresh.layout.constant.RefreshState, by name.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, PullDownCanceled, PullUpCanceled, ReleaseToRefresh,
    ReleaseToLoad, ReleaseToTwoLevel, TwoLevelReleased, RefreshReleased, LoadReleased, Refreshing,
    Loading, TwoLevel, RefreshFinish, LoadFinish, TwoLevelFinish;

    /** The 1.x state of the same name as a 2.x state. */
    public static RefreshState from(com.scwang.smart.refresh.layout.constant.RefreshState state) {
        return state == null ? null : valueOf(state.name());
    }
}
