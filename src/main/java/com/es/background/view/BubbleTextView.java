/*
 * A white 2 dp stroke paint is set up once. setInEdit flips the flag and invalidates, and onDraw
 * draws the text first so the frame lies on top.
 */
package com.es.background.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/** A text view that draws an edit frame round itself while in edit mode. */
public class BubbleTextView extends TextView {

    private final Paint paint = new Paint();
    private boolean inEdit;

    public BubbleTextView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setInEdit(boolean edit) {
        inEdit = edit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEdit) {
            // Inset by 1 px so the outline, centred on these lines, is not cut off at the view
            // edge.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
        }
    }
}
