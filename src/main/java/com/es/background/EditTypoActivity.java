/*
 * Replaces the text field with a square image of the chosen art, width by width px, and Done saves
 * that same bitmap. An absent idTypo extra selects v0.png, and a null art is refused as empty text
 * would be.
 */
package com.es.background;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Shows the typography art TypoThumb/v<idTypo>.png and hands it back to InsertBackgroundActivityText. */
public class EditTypoActivity extends EditTextActivityForAddText {
    private Bitmap art;

    @Override
    protected void addContent(LinearLayout root) {
        art = InsertBackgroundActivity.getBitmapFromAsset(this, "TypoThumb/v" + getIntent().getIntExtra("idTypo", 0) + ".png");
        ImageView image = new ImageView(this);
        image.setImageBitmap(art);
        root.addView(image, new LinearLayout.LayoutParams(width, width));
    }

    @Override
    protected Bitmap createBitmap() {
        return art;
    }
}
