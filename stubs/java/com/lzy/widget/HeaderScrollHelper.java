// Stand-in for HeaderViewPager's HeaderScrollHelper: knows the scrollable view of the current page and whether it is at its top.
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {

    /** A page whose scrollable view (a list, a scroll view) HeaderViewPager watches. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when the page cannot scroll further up (or has no scrollable view). */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
