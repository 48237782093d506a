package com.vison.baselibrary.listeners;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): receiver of parsed drone data,
 * called on the main thread with a message code and its payload (may be null).
 */
public interface AnalysisListener {
    void data(int type, byte[] data);
}
