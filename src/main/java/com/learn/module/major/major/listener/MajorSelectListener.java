package com.learn.module.major.major.listener;

/**
 * Receives the newly selected major's service id and adapter position.
 */
public interface MajorSelectListener {
    void onSelect(int serviceId, int position);
}
