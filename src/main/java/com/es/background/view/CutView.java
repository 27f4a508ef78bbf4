/*
 * Touches drive a small state machine: ACTION_DOWN picks a mode from where the finger lands,
 * ACTION_MOVE applies it to the matrix, and UP or CANCEL ends it. Each move acts on the change
 * since the previous event, whose point, centre distance and angle are kept. Handle taps, and the
 * first tap on a sticker outside edit mode, go to the OperationListener, which must be set by
 * then.
 */
package com.es.background.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker: one bitmap drawn through a matrix over the whole canvas. In edit mode a frame and
 * three handles (delete top-left, top/copy top-right, scale/turn bottom-right) are drawn round it.
 * Touches that meet neither the bitmap nor a handle are not consumed.
 */
public class CutView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(CutView cutView);

        void onTop(CutView cutView);
    }

    private static final int NONE = 0, MOVE = 1, SCALE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * 15 dp: the handle radius, the distance for a handle hit and, divided by 6, the frame stroke
     * width.
     */
    private final float radius;
    private Bitmap bitmap;
    /**
     * placed marks that the current bitmap has had its one automatic fit, so later size changes
     * keep the user's moves; setImageBitmap clears it.
     */
    private boolean inEdit, placed;
    private OperationListener listener;
    private int mode = NONE;
    private float lastX, lastY, lastDist, lastAngle;

    public CutView(Context context) {
        super(context);
        radius = 15 * getResources().getDisplayMetrics().density;
    }

    public void setImageBitmap(Bitmap b) {
        bitmap = b;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean edit) {
        inEdit = edit;
        invalidate();
    }

    public void setOperationListener(OperationListener l) {
        listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** Centres the bitmap, fitted inside half the view's width and height. */
    private void place() {
        int w = getWidth(), h = getHeight();
        if (placed || bitmap == null || w == 0 || h == 0) return;
        // E.g. a 1000x800 view and a 400x200 bitmap: s = min(1.25, 2) = 1.25, drawn 500x250 and
        // shifted by (250, 275). With no size yet, fitting waits for onSizeChanged.
        float s = Math.min(w / 2f / bitmap.getWidth(), h / 2f / bitmap.getHeight());
        matrix.setScale(s, s);
        matrix.postTranslate((w - bitmap.getWidth() * s) / 2, (h - bitmap.getHeight() * s) / 2);
        placed = true;
    }

    /** Corners of the drawn bitmap: top-left, top-right, bottom-right, bottom-left, centre. */
    private float[] points() {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // Even indexes are x and odd ones are y; mapping makes them follow every move, scale and
        // turn.
        float[] p = {0, 0, bw, 0, bw, bh, 0, bh, bw / 2, bh / 2};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) return;
        float[] p = points();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 6);
        paint.setColor(Color.WHITE);
        // Joins corners 0-1-2-3 and, through the modulo, back from bottom-left to top-left.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        }
        paint.setStyle(Paint.Style.FILL);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Red top-left deletes, green top-right is top and blue bottom-right scales and turns,
        // matching the corner indexes onTouchEvent tests.
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            canvas.drawCircle(p[2 * i], p[2 * i + 1], radius, paint);
        }
        paint.setColor(Color.BLACK);
    }

    private boolean near(float[] p, int i, float x, float y) {
        return Math.hypot(x - p[2 * i], y - p[2 * i + 1]) <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        float[] p = points();
        float dist = (float) Math.hypot(x - p[8], y - p[9]);
        float angle = (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Where handles overlap on a small sticker, delete wins over top and top over
                // scale.
                if (inEdit && near(p, 0, x, y)) {
                    listener.onDeleteClick();
                    return true;
                }
                if (inEdit && near(p, 1, x, y)) {
                    listener.onTop(this);
                    return true;
                }
                if (inEdit && near(p, 2, x, y)) {
                    mode = SCALE;
                } else {
                    // Maps the touch back into bitmap coordinates so the hit test fits a turned or
                    // scaled sticker; a miss is not consumed, so the rest of that gesture goes
                    // elsewhere.
                    Matrix inverse = new Matrix();
                    matrix.invert(inverse);
                    float[] q = {x, y};
                    inverse.mapPoints(q);
                    if (q[0] < 0 || q[1] < 0 || q[0] > bitmap.getWidth() || q[1] > bitmap.getHeight()) {
                        return false;
                    }
                    if (!inEdit) listener.onEdit(this);
                    mode = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE && lastDist > 0 && dist > 0) {
                    // E.g. moving from 100 to 150 px off centre and from 45 to 60 degrees scales
                    // by 1.5 and turns 15 degrees. The zero checks avoid dividing by zero. A jump
                    // of about 360 degrees across the left side is the same turn on screen.
                    matrix.postScale(dist / lastDist, dist / lastDist, p[8], p[9]);
                    matrix.postRotate(angle - lastAngle, p[8], p[9]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Stored after the switch, so the first move is measured from the down point; the handle
        // taps above return before this.
        lastX = x;
        lastY = y;
        lastDist = dist;
        lastAngle = angle;
        return true;
    }
}
