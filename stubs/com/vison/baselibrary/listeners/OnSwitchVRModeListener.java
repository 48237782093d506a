package com.vison.baselibrary.listeners;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): told on the main thread when
 * FunctionHelper.switchVRMode turns the side-by-side picture on or off.
 */
public interface OnSwitchVRModeListener {
    void onOpen();

    void onClose();
}
