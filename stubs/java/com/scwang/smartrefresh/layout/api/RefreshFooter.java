// Stand-in for SmartRefreshLayout's RefreshFooter: the view shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** Returns whether the footer shows the "no more data" state. */
    boolean setNoMoreData(boolean noMoreData);
}
