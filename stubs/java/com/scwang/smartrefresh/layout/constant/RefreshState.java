// Stand-in for SmartRefreshLayout's RefreshState: the states a refresh layout goes through.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library's enum has more states, such as PullDownCanceled and RefreshReleased, which this
 * stub leaves out.
 */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish,
    PullUpToLoad, ReleaseToLoad, Loading, LoadFinish
}
