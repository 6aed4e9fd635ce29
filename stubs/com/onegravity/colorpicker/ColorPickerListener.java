// Stand-in for the colour-picker library (not served here): what a ColorPickerDialog reports.
package com.onegravity.colorpicker;

public interface ColorPickerListener {
    void onColorChanged(int color);

    void onDialogClosing();
}
