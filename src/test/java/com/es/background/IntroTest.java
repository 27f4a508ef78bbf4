/*
 * Robolectric tests for the launcher activity Intro, each starting a fresh instance. The first
 * test checks that starting it stores the display size in the static fields Intro.width and
 * Intro.height. The second test follows the Background button: a chooser wraps a pick request for
 * external images, cancelling it starts nothing, and a picked photo opens
 * InsertBackgroundActivity. The third test checks that the Text button opens GalleryActivityText.
 */
package com.es.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private static Intro start() {
        // setup() runs the activity through create, start and resume, so its layout exists before
        // the buttons are searched.
        return Robolectric.buildActivity(Intro.class).setup().get();
    }

    private static Button button(Intro intro, String text) {
        // The content view's first child must be a ViewGroup whose children are all Buttons, or
        // the cast below throws ClassCastException. The match is on the exact visible text, and
        // the AssertionError names the text that was not found.
        ViewGroup root = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            Button button = (Button) root.getChildAt(i);
            if (text.equals(button.getText().toString())) {
                return button;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void startKeepsTheScreenSize() {
        // The fields are static, so a value left by an earlier start could make the test pass;
        // zeroing them first means only this start can set them.
        Intro.width = Intro.height = 0;
        DisplayMetrics screen = start().getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels, Intro.width);
        assertEquals(screen.heightPixels, Intro.height);
    }

    @Test
    public void backgroundPicksAPhotoAndOpensTheEditor() throws Exception {
        File photo = Host.photo("pick.jpg", 300, 200);
        Intro intro = start();
        button(intro, "Background").performClick();
        Intent chooser = shadowOf(intro).getNextStartedActivity();
        // The button starts a chooser, and the real pick request travels inside it as
        // EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // a cancelled picker opens nothing
        shadowOf(intro).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // getNextStartedActivity consumed the chooser above, so null here means the cancelled
        // result started nothing new.
        assertNull(shadowOf(intro).getNextStartedActivity());
        Host.pick(intro, photo);
        Intent editor = shadowOf(intro).getNextStartedActivity();
        assertEquals(InsertBackgroundActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the photo as a file path string, not as a Uri.
        assertEquals(photo.getPath(), editor.getStringExtra("linkimageinsert"));
    }

    @Test
    public void textOpensTheGallery() {
        Intro intro = start();
        button(intro, "Text").performClick();
        Intent gallery = shadowOf(intro).getNextStartedActivity();
        assertEquals(GalleryActivityText.class.getName(), gallery.getComponent().getClassName());
    }
}
