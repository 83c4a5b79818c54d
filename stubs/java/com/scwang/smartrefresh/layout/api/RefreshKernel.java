// Stand-in for SmartRefreshLayout's RefreshKernel: the layout as handed to a header or footer in onInitialized.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty in this stub; the library's RefreshKernel gives headers and footers calls such as
 * getRefreshLayout().
 */
public interface RefreshKernel {
}
