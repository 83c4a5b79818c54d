// Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter: one layout per item type, and expandable items whose sub-items are put into and taken out of the data list.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // A type never registered with addItemType gives 0 here; the library returns its own
        // not-found constant instead.
        return layouts.get(viewType);
    }

    /** Expands the item at this adapter position; returns how many rows were added. */
    public int expand(int position) {
        int added = expandAt(position - getHeaderLayoutCount());
        if (added > 0) {
            notifyItemRangeInserted(position + 1, added);
        }
        return added;
    }

    /** Collapses the item at this adapter position; returns how many rows were removed. */
    public int collapse(int position) {
        int index = position - getHeaderLayoutCount();
        T item = getItem(index);
        if (!(item instanceof IExpandable) || !((IExpandable) item).isExpanded()) {
            return 0;
        }
        int removed = closeSubItems((IExpandable) item);
        for (int i = 0; i < removed; i++) {
            mData.remove(index + 1);
        }
        notifyItemRangeRemoved(position + 1, removed);
        return removed;
    }

    /** Expands every top-level expandable item, then redraws the list. */
    public void expandAll() {
        // Nested expandable sub-items are not opened here, whereas the library's expandAll opens
        // each item's whole subtree.
        for (int i = mData.size() - 1; i >= 0; i--) {
            expandAt(i);
        }
        notifyDataSetChanged();
    }

    /** Index in the data list of the expandable item that holds this item, or -1. */
    public int getParentPosition(T item) {
        int index = mData.indexOf(item);
        for (int i = index - 1; i >= 0; i--) {
            T candidate = mData.get(i);
            if (candidate instanceof IExpandable) {
                List<?> subItems = ((IExpandable) candidate).getSubItems();
                if (subItems != null && subItems.contains(item)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Adapter position of the parent of the item at this adapter position, or -1. */
    public int getParentPositionInAll(int position) {
        int headers = getHeaderLayoutCount();
        int parent = getParentPosition(getItem(position - headers));
        return parent < 0 ? -1 : parent + headers;
    }

    @SuppressWarnings("unchecked")
    private int expandAt(int index) {
        T item = getItem(index);
        if (!(item instanceof IExpandable) || ((IExpandable) item).isExpanded()) {
            return 0;
        }
        IExpandable expandable = (IExpandable) item;
        expandable.setExpanded(true);
        List<T> subItems = expandable.getSubItems();
        if (subItems == null) {
            return 0;
        }
        // Only the direct sub-items are inserted; the library's expand also inserts the children
        // of sub-items already marked expanded, and notifies the parent row as changed.
        mData.addAll(index + 1, subItems);
        return subItems.size();
    }

    /** Marks the item and its open descendants closed; returns how many rows they showed. */
    private int closeSubItems(IExpandable expandable) {
        expandable.setExpanded(false);
        List<?> subItems = expandable.getSubItems();
        int count = subItems == null ? 0 : subItems.size();
        if (subItems != null) {
            for (Object sub : subItems) {
                if (sub instanceof IExpandable && ((IExpandable) sub).isExpanded()) {
                    count += closeSubItems((IExpandable) sub);
                }
            }
        }
        return count;
    }
}
