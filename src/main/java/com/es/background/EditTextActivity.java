/*
 * Builds its screen in code: a dark vertical column whose middle comes from addContent and whose
 * foot is a Done button. Pressing Done asks createBitmap for an image. A null image leaves the
 * screen open. Otherwise the image is written, setTextOK raises the caller's flag and the activity
 * finishes. The flag is raised only after the PNG is fully written, so a caller that sees it can
 * read the file.
 */
package com.es.background;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.es.background.view.BubbleTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text editor: the typed text, shown in a BubbleTextView, is written on Done as a transparent PNG
 * to temporary_new_cut_out_text_tai.png, and the caller's isTextOK is set. Subclasses change the
 * content (addContent, createBitmap) and the flag (setTextOK).
 */
public class EditTextActivity extends Activity {
    /**
     * Display size in px, read before addContent runs so subclasses can size their views from it.
     */
    int width, height;
    private EditText editText;
    private BubbleTextView bubble;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.parseColor("#232323"));
        addContent(root);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(width / 3, (int) (height * 0.08)));
        setContentView(root);
    }

    /**
     * Creates editText and bubble, which the base createBitmap reads, so a subclass that replaces
     * this must also replace createBitmap, as EditTypoActivity does.
     */
    protected void addContent(LinearLayout root) {
        editText = new EditText(this);
        editText.setSingleLine();
        editText.setTextColor(Color.WHITE);
        root.addView(editText, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        bubble = new BubbleTextView(this);
        bubble.setTextColor(Color.WHITE);
        // A tenth of the screen width in px, e.g. 108 px on a 1080 px screen; createBitmap copies
        // this paint, so it is also the saved text's size.
        bubble.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, width / 10);
        bubble.setInEdit(true);
        root.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (height * 0.3)));
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Keeps the preview showing what Done will save.
            public void afterTextChanged(Editable s) {
                bubble.setText(s.toString());
            }
        });
    }

    /** The image to hand back, or null to refuse. */
    protected Bitmap createBitmap() {
        // Trimmed, so text of only spaces is refused like empty text.
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "Please enter text", Toast.LENGTH_SHORT).show();
            return null;
        }
        TextPaint paint = new TextPaint(bubble.getPaint());
        paint.setColor(bubble.getCurrentTextColor());
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Width is the measured advance rounded up; height spans ascent to descent, where ascent
        // is negative, e.g. ascent -40 and descent 10 give 50 px.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                fm.descent - fm.ascent, Bitmap.Config.ARGB_8888);
        // A baseline at -ascent (40 in that example) puts the tallest glyphs at the top edge; the
        // rest of the bitmap stays transparent.
        new Canvas(bitmap).drawText(text, 0, -fm.ascent, paint);
        return bitmap;
    }

    protected void setTextOK() {
        InsertBackgroundActivity.isTextOK = true;
    }

    private void done() {
        Bitmap bitmap = createBitmap();
        if (bitmap == null) return;
        File file = new File(Environment.getExternalStorageDirectory(), "temporary_new_cut_out_text_tai.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On a write failure the flag stays unset and the screen stays open.
            return;
        }
        setTextOK();
        finish();
    }
}
