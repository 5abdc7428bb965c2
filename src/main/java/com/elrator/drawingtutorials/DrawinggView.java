/*
 * Draws finger strokes into a bitmap the size of the view, and onDraw copies that bitmap to the
 * screen. Each stroke is a Path in paths, with the Paint it began with at the same index in
 * paints. Colour, size and eraser changes therefore affect only strokes started later. Undo and
 * redo move the last pair between these lists and the undone lists, then redraw wipes the bitmap
 * and replays the kept strokes. Touches are refused until onSizeChanged has made the bitmap.
 */
package com.elrator.drawingtutorials;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The transparent canvas over the reference image. Finger strokes are drawn into a bitmap of its
 * own, so the eraser clears strokes and never the image below. Each stroke is kept with its paint,
 * so undo and redo draw the bitmap again from the strokes that are left.
 */
public class DrawinggView extends View {

    /**
     * When false, onTouchEvent returns false for every event, so strokes neither start nor grow.
     */
    public boolean ifDraw = true;
    /**
     * Parallel to paints: index i of both lists is one stroke, and every add or remove below
     * touches both lists together so the pairs stay matched.
     */
    private final ArrayList<Path> paths = new ArrayList<>();
    private final ArrayList<Paint> paints = new ArrayList<>();
    private final ArrayList<Path> undonePaths = new ArrayList<>();
    private final ArrayList<Paint> undonePaints = new ArrayList<>();
    private Path drawPath;
    private Paint drawPaint;
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;
    private int paintColor = Color.BLACK;
    private float brushSize;
    private boolean erase = false;

    public DrawinggView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Given in dp, so at a density of 2 the first strokes are 10 px wide.
        setBrushSize(5);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so any earlier bitmap is kept until
        // a real size arrives.
        if (w == 0 || h == 0) {
            return;
        }
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
        // The new bitmap starts empty, so the kept strokes are replayed into it at the new size.
        redraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for the down event means this view gets none of the rest of that
        // gesture.
        if (!ifDraw || drawCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawPath = new Path();
                drawPath.moveTo(x, y);
                drawPaint = newPaint();
                paths.add(drawPath);
                paints.add(drawPaint);
                // Starting a stroke empties the redo lists, so strokes undone earlier can no
                // longer come back.
                undonePaths.clear();
                undonePaints.clear();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                // The whole path so far is drawn again on each event, straight into the bitmap.
                drawCanvas.drawPath(drawPath, drawPaint);
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private Paint newPaint() {
        Paint paint = new Paint();
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(brushSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR makes the stroke's pixels transparent in the bitmap, which holds only strokes, so
        // an eraser stroke removes earlier strokes and nothing else.
        if (erase) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    private void redraw() {
        if (canvasBitmap == null) {
            return;
        }
        // Wiping first and replaying in list order makes each eraser stroke clear only the strokes
        // before it, as it did when first drawn.
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        for (int i = 0; i < paths.size(); i++) {
            drawCanvas.drawPath(paths.get(i), paints.get(i));
        }
        invalidate();
    }

    public void setPaintColor(int newColor) {
        paintColor = newColor;
    }

    /**
     * Sets the width of the next strokes, given in dp.
     */
    public void setBrushSize(float newSize) {
        // dp times the display density: 13 dp at a density of 2 gives 26 px.
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, getResources().getDisplayMetrics());
    }

    public void onErase(boolean isErase) {
        erase = isErase;
    }

    public void onUndo() {
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            redraw();
        }
    }

    public void onRedo() {
        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            redraw();
        }
    }

    public void startNew() {
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        redraw();
    }
}
