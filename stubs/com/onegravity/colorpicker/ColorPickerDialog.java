// Stand-in for the colour-picker library (not served here): a framework dialog with a seek bar for
// each colour channel over a preview swatch. OK reports the colour to the listener registered for
// the dialog's id; closing the dialog reports onDialogClosing.
package com.onegravity.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog {
    private static final int[] SHIFTS = {24, 16, 8, 0};
    private static int lastId = 0;
    private final Context context;
    private final int initialColor;
    private final boolean withAlpha;

    public ColorPickerDialog(Context context, int initialColor, boolean withAlpha) {
        this.context = context;
        this.initialColor = initialColor;
        this.withAlpha = withAlpha;
    }

    /**
     * Opens the dialog and returns its id, under which its listener is registered.
     */
    public int show() {
        final int id = ++lastId;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        final View preview = new View(context);
        preview.setBackgroundColor(initialColor);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 96);
        final SeekBar[] bars = new SeekBar[SHIFTS.length];
        SeekBar.OnSeekBarChangeListener update = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(color(bars));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = withAlpha ? 0 : 1; i < SHIFTS.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress((initialColor >>> SHIFTS[i]) & 0xFF);
            bars[i].setOnSeekBarChangeListener(update);
            layout.addView(bars[i], LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ColorPickerListener listener = SetColorPickerListenerEvent.getListener(id);
                        if (listener != null) {
                            listener.onColorChanged(color(bars));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ColorPickerListener listener = SetColorPickerListenerEvent.getListener(id);
                if (listener != null) {
                    listener.onDialogClosing();
                }
                SetColorPickerListenerEvent.removeListener(id);
            }
        });
        dialog.show();
        return id;
    }

    /**
     * The colour the bars give; without an alpha bar it is opaque.
     */
    private static int color(SeekBar[] bars) {
        int color = 0;
        for (int i = 0; i < SHIFTS.length; i++) {
            int channel = bars[i] == null ? 0xFF : bars[i].getProgress();
            color |= channel << SHIFTS[i];
        }
        return color;
    }
}
