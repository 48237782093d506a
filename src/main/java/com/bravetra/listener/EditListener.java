package com.bravetra.listener;

/**
 * Told by EditListenerUtils when edit mode is turned on or off. Type 0 is the media pages.
 */
public interface EditListener {
    void onEdit(int type, boolean edit);
}
