/*
 * Decodes the file whose path comes in the LINK_PHOTO extra and shows it fitted to the screen with
 * its aspect kept; if decoding gives null the view stays empty.
 */
package com.es.background;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

/** Shows the photo just saved, named by InsertBackgroundActivity.LINK_PHOTO. */
public class InsertBackgroundDoneActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(InsertBackgroundActivity.LINK_PHOTO)));
        setContentView(image);
    }
}
