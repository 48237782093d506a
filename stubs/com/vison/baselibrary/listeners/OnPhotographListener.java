package com.vison.baselibrary.listeners;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): told on the main thread when
 * FunctionHelper.photograph has saved the photo.
 */
public interface OnPhotographListener {
    void onSuccess();
}
