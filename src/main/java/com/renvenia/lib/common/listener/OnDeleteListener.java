/*
 * Callback that receives the list position of the item to delete.
 */
package com.renvenia.lib.common.listener;

/**
 * 列表项删除回调
 */
public interface OnDeleteListener {
    void onDelete(int position);
}
