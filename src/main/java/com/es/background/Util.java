/*
 * The layout helpers return bare views that carry layout params for their parent type. The frame
 * gets LinearLayout params, and the image and text views get FrameLayout params, with x as a left
 * margin in the left-aligned ones. The file helpers decode a photo down to a target width, pick a
 * JPEG name that overwrites nothing, and delete folders recursively.
 */
package com.es.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/** Static view and file helpers; y is unused by the view builders. */
public class Util {

    /**
     * Only w and h take effect here; x is not used either.
     */
    public static FrameLayout createLayerFrameContainofLine(Context context, int x, int y, int w, int h) {
        FrameLayout layer = new FrameLayout(context);
        layer.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        return layer;
    }

    public static ImageView createImageView(Context context, int x, int y, int w, int h) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
        return image;
    }

    public static ImageView createImageViewLeft(Context context, int x, int y, int w, int h) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(leftParams(x, w, h));
        return image;
    }

    public static TextView createTextViewCENTERLEFT(Context context, int x, int y, int w, int h) {
        TextView text = new TextView(context);
        text.setLayoutParams(leftParams(x, w, h));
        return text;
    }

    /**
     * Left and vertically centred in the frame, shifted right by x px.
     */
    private static FrameLayout.LayoutParams leftParams(int x, int w, int h) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        params.leftMargin = x;
        return params;
    }

    public static boolean checkExistFile(String path) {
        return new File(path).exists();
    }

    /** The photo at path decoded no wider than width, or null when unreadable. */
    public static Bitmap getBitmapGallery(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A non-positive width from the bounds pass means the file did not decode as an image.
        if (options.outWidth <= 0) return null;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.getWidth() <= width) return bitmap;
        // The 1500 px case lands here: scaled to exactly width, height in proportion and at least
        // 1, e.g. 1500x1000 becomes 1000x666.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
        bitmap.recycle();
        return scaled;
    }

    /** folder/name.jpg, or name_1.jpg, name_2.jpg... when taken, so no earlier photo is overwritten. */
    public static File freeJpegFile(File folder, String name) {
        File file = new File(folder, name + ".jpg");
        // E.g. with photo.jpg and photo_1.jpg present, the result is photo_2.jpg.
        for (int i = 1; file.exists(); i++) file = new File(folder, name + "_" + i + ".jpg");
        return file;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) bitmap.recycle();
    }

    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        // listFiles gives null for a plain file, which is then deleted directly; the result
        // reflects only the top entry's delete.
        if (children != null) for (File child : children) deleteDir(child);
        return dir.delete();
    }
}
