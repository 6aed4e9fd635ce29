// Stand-in for the Croller dial (not served here): a label over the framework's SeekBar, which
// holds the progress and reports its changes.
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class Croller extends LinearLayout {

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    private final TextView label;
    private final SeekBar seekBar;

    /**
     * The attributes reach only LinearLayout in this stub, so Croller settings in the layout xml
     * such as its label or maximum do nothing here, unlike the library, which reads its own styled
     * attributes.
     */
    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        seekBar = new SeekBar(context);
        addView(label, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(seekBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setOnProgressChangedListener(final onProgressChangedListener listener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                listener.onProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
