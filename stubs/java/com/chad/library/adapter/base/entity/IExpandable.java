// Stand-in for BaseRecyclerViewAdapterHelper's IExpandable: an item whose sub-items the adapter shows below it when expanded.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth of the item: 0 for a top-level group. */
    int getLevel();
}
