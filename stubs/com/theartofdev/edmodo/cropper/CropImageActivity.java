// Small working replacement for the Android Image Cropper library (com.theartofdev.edmodo:android-image-cropper), which no reachable registry serves.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops without a screen: the largest centred part of the source with the asked aspect ratio
 * (the whole image when none was asked) goes to a JPEG in the cache folder.
 */
public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try {
            Bitmap src;
            try (InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra(CropImage.SOURCE))) {
                src = BitmapFactory.decodeStream(is);
            }
            if (src == null) throw new IOException("Cannot read image");
            int w = src.getWidth(), h = src.getHeight(), cw = w, ch = h;
            if (in.hasExtra(CropImage.RATIO_X)) {
                long x = in.getIntExtra(CropImage.RATIO_X, 0), y = in.getIntExtra(CropImage.RATIO_Y, 0);
                if (x <= 0 || y <= 0) throw new IllegalArgumentException("Aspect ratio must be positive");
                // No user choice, unlike the library: 400x200 at 1:1 keeps the middle 200x200,
                // from x = 100.
                if (w * y > h * x) cw = (int) Math.max(1, h * x / y);
                else ch = (int) Math.max(1, w * y / x);
            }
            Bitmap crop = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
            File file = File.createTempFile("crop", ".jpg", getCacheDir());
            try (OutputStream os = new FileOutputStream(file)) {
                crop.compress(Bitmap.CompressFormat.JPEG, 95, os);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.ERROR, e));
        }
        finish();
    }
}
