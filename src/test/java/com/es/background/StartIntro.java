/*
 * Builds the launcher activity, idles the main looper, draws the decor view into an ARGB_8888
 * bitmap, saves it as PNG, then walks the view tree depth first to print each TextView. The
 * printed size is the decor view's laid-out size.
 */
package com.es.background;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app from its launcher activity under Robolectric, writes target/intro.png of the laid-out
 * screen and prints the texts and buttons it shows. A launcher, not a test: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartIntro {
    @Test
    public void start() throws Exception {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // Runs the layout work posted to the main looper, so the decor view has its final size; a
        // zero width or height would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = intro.getWindow().getDecorView();
        // The NATIVE graphics mode on the class makes draw() render real pixels into this bitmap.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/intro.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + root.getWidth() + "x" + root.getHeight() + " written to target/intro.png");
        print(root);
    }

    /**
     * TextView is tested first, so Buttons, which extend TextView, print their label. Views that
     * are neither a TextView nor a ViewGroup print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
