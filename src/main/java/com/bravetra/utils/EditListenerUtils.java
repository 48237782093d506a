package com.bravetra.utils;

import com.bravetra.listener.EditListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the screens and fragments that follow the edit mode.
 */
public class EditListenerUtils {
    private static final List<EditListener> listeners = new ArrayList<>();

    public static void addListener(EditListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(EditListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells every registered listener, the caller included. Iterates over a copy, so a listener
     * may register or unregister while being told.
     */
    public static void setEdit(int type, boolean edit) {
        for (EditListener listener : new ArrayList<>(listeners)) {
            listener.onEdit(type, edit);
        }
    }
}
