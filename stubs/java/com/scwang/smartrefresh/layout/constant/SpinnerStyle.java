// Stand-in for SmartRefreshLayout's SpinnerStyle: how a header or footer moves; Translate (moves with the content) is the one used.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /**
     * Only Translate exists here; the library's enum also has FixedBehind, Scale and others.
     */
    Translate
}
