// Stand-in for the colour-picker library (not served here): the listener of each open dialog, by
// dialog id, so an activity recreated while its dialog is open can take the dialog's results.
package com.onegravity.colorpicker;

import java.util.HashMap;
import java.util.Map;

public class SetColorPickerListenerEvent {
    private static final Map<Integer, ColorPickerListener> LISTENERS = new HashMap<Integer, ColorPickerListener>();

    public static void setListener(int dialogId, ColorPickerListener listener) {
        LISTENERS.put(dialogId, listener);
    }

    static ColorPickerListener getListener(int dialogId) {
        return LISTENERS.get(dialogId);
    }

    static void removeListener(int dialogId) {
        LISTENERS.remove(dialogId);
    }
}
