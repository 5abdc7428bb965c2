// Stand-in for the onegravity colour picker: the listener of each open dialog, by the dialog's id.
// A listener set again under the same id, as after a recreation of the activity, replaces the old.
package com.onegravity.colorpicker;

import java.util.HashMap;

public class SetColorPickerListenerEvent {

    private static final HashMap<Integer, ColorPickerListener> listeners = new HashMap<>();

    public static void setListener(int dialogId, ColorPickerListener listener) {
        listeners.put(dialogId, listener);
    }

    static ColorPickerListener getListener(int dialogId) {
        return listeners.get(dialogId);
    }

    static void removeListener(int dialogId) {
        listeners.remove(dialogId);
    }
}
