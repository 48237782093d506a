package com.vison.baselibrary.listeners;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): start and end of
 * FunctionHelper.switchRev (the picture flip), on the main thread.
 */
public interface OnRevListener {
    void onStart();

    void onEnd();
}
