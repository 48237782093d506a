package com.vison.baselibrary.listeners;

import com.vison.baselibrary.utils.LogUtils;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): recording callbacks of
 * FunctionHelper.recordByGL, all on the main thread.
 */
public abstract class OnRecordListener {

    public abstract void onStart();

    public abstract void onStop();

    /** The recording could not start or broke off; logged unless overridden. */
    public void onError(Throwable e) {
        LogUtils.e("record", e);
    }
}
