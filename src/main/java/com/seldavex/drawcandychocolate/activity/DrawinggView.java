package com.seldavex.drawcandychocolate.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Detail's canvas over the step image: each finger stroke is kept with its own paint, so strokes
 * can be taken back and brought back. Eraser strokes clear what lies under them.
 */
public class DrawinggView extends View {
    /**
     * True once something may have been drawn. Detail asks to save before moving on while it is set.
     */
    public boolean ifDraw = false;

    private final ArrayList<Pair<Path, Paint>> strokes = new ArrayList<Pair<Path, Paint>>();
    private final ArrayList<Pair<Path, Paint>> undone = new ArrayList<Pair<Path, Paint>>();
    private Path path;
    private int paintColor = Color.BLACK;
    private float brushSize;
    private boolean erase = false;

    public DrawinggView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBrushSize(5);
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    /**
     * Takes the size in dp, like the preview dot that Detail sizes.
     */
    public void setBrushSize(float size) {
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
    }

    public void onErase(boolean isErase) {
        erase = isErase;
    }

    public void onUndo() {
        move(strokes, undone);
    }

    public void onRedo() {
        move(undone, strokes);
    }

    public void startNew() {
        strokes.clear();
        undone.clear();
        invalidate();
    }

    private void move(ArrayList<Pair<Path, Paint>> from, ArrayList<Pair<Path, Paint>> to) {
        if (!from.isEmpty()) {
            to.add(from.remove(from.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The strokes go to a layer of their own, so eraser strokes clear only the drawing and
        // leave the step image under the view showing.
        int layer = canvas.saveLayer(null, null);
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(brushSize);
                paint.setColor(paintColor);
                if (erase) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                path = new Path();
                path.moveTo(x, y);
                strokes.add(new Pair<Path, Paint>(path, paint));
                undone.clear();
                ifDraw = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
