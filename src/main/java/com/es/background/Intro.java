/*
 * The Background button opens the system image picker through a chooser. The result comes back to
 * onActivityResult, which turns the picked content URI into a file path and starts
 * InsertBackgroundActivity with it as linkimageinsert. The Text button starts GalleryActivityText
 * directly. Both buttons are half the screen wide and a tenth high, stacked in the centre.
 */
package com.es.background;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/** The launcher: picks a photo for a new background, or opens the text gallery. */
public class Intro extends Activity {
    /**
     * Public and static, so they hold the last display size measured here for any class that reads
     * them.
     */
    public static int width, height;
    /**
     * Request code that ties the picker's result back to this screen.
     */
    private static final int SELECT_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        Button background = new Button(this);
        background.setText("Background");
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
            }
        });
        Button text = new Button(this);
        text.setText("Text");
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intro.this, GalleryActivityText.class));
            }
        });
        root.addView(background, new LinearLayout.LayoutParams(width / 2, (int) (height * 0.1)));
        root.addView(text, new LinearLayout.LayoutParams(width / 2, (int) (height * 0.1)));
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, InsertBackgroundActivity.class);
            intent.putExtra("linkimageinsert", getPath(data.getData()));
            startActivity(intent);
        }
    }

    private String getPath(Uri uri) {
        // Asks the media store for the DATA column, the file path behind a content URI.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
            return path;
        }
        // With no cursor, falls back to the URI's own path, which for a file URI is the file path.
        return uri.getPath();
    }
}
