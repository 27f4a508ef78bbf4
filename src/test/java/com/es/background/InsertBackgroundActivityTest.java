/*
 * Drives InsertBackgroundActivity under Robolectric through its real views. Each test opens the
 * screen with a photo path through Host and reaches buttons by child-index paths from the root
 * layout, not by id. It then clicks a control, idles the main looper so posted work runs, and
 * checks the background image, the sticker layer, which lists are visible, or the intent the
 * screen started. The canvas is the background image's parent and the stickers live in its second
 * child, so a layout change that moves either breaks the helpers before the tests. Pixel checks
 * use sameAs against decoded files or assets.
 */
package com.es.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.es.background.view.CutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InsertBackgroundActivityTest {
    /**
     * Kept so a test can pause, stop and restart the same instance, as the typed-text round trip
     * does.
     */
    private ActivityController<InsertBackgroundActivity> controller;

    private InsertBackgroundActivity open(File photo) {
        Host.grantStorage();
        // The first photo travels as a plain path in "linkimageinsert"; setup runs create, start
        // and resume and makes the screen visible.
        Intent intent = new Intent().putExtra("linkimageinsert", photo.getPath());
        controller = Robolectric.buildActivity(InsertBackgroundActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Each index picks a child of the current view, so (5, 0, 2) is the third child of the first
     * child of the sixth child; a path through a view that is not a group fails with a
     * ClassCastException.
     */
    private static View child(View v, int... path) {
        for (int i : path) {
            v = ((ViewGroup) v).getChildAt(i);
        }
        return v;
    }

    private static void click(View v) {
        // Idling afterwards lets whatever the click posted to the main looper run before the test
        // checks its effect.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap bitmap(ImageView v) {
        // Null when the view shows no drawable, as the cut-out view does when there is no cut
        // file; a drawable other than a bitmap would fail the cast.
        return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static Bitmap sticker(View cutView) {
        // Reads the sticker view's private "bitmap" field, because the view has no accessor for
        // the image it draws.
        return ReflectionHelpers.getField((CutView) cutView, "bitmap");
    }

    private static View root(Activity a) {
        return a.findViewById(R.id.ln1);
    }

    private static ViewGroup stickers(InsertBackgroundActivity a) {
        return (ViewGroup) child((View) a.imageViewBackground.getParent(), 1);
    }

    private static void assertCanvas(InsertBackgroundActivity a, int w, int h, int x, int y) {
        View canvas = (View) a.imageViewBackground.getParent();
        // Joining both numbers into one string makes a failure show the whole size or position at
        // once.
        assertEquals(w + "x" + h, canvas.getWidth() + "x" + canvas.getHeight());
        assertEquals(x + "," + y, (int) canvas.getX() + "," + (int) canvas.getY());
    }

    @Test
    public void opensWithThePhotoTheCutOutAndSticker9() throws Exception {
        File photo = Host.photo("wide.jpg", 400, 200);
        // This first launch happens before the cut-out file exists, so the cut-out view stays
        // empty.
        assertNull(bitmap(open(photo).imageViewCutOut));
        // Written before the second launch, which loads the cut-out from this fixed name; the
        // bytes are JPEG despite the .png name, and decoding goes by content.
        File cut = Host.photo("temporary_new_cut_out_tai.png", 50, 40);
        InsertBackgroundActivity a = open(photo);
        // A 400 x 200 photo scales to the 320-wide canvas as 320 x 160 at x 0.
        assertCanvas(a, 320, 160, 0, 470 / 5);
        assertTrue(bitmap(a.imageViewBackground).sameAs(BitmapFactory.decodeFile(photo.getPath())));
        assertTrue(bitmap(a.imageViewCutOut).sameAs(BitmapFactory.decodeFile(cut.getPath())));
        assertEquals(1, stickers(a).getChildCount());
        assertTrue(sticker(stickers(a).getChildAt(0)).sameAs(
                InsertBackgroundActivity.getBitmapFromAsset(a, "Sticker/sticker_9.png")));
    }

    @Test
    public void canvasSizeRules() throws Exception {
        // Columns are photo width and height, then canvas width, height, x and y; 400 x 499 keeps
        // y 94 while 400 x 500 drops it to 47, and the 200 x 400 portrait is 200 wide at x 60,
        // which is (320 - 200) / 2.
        int[][] cases = {{400, 200, 320, 160, 0, 94}, {200, 400, 200, 400, 60, 47},
                {400, 499, 320, 399, 0, 94}, {400, 500, 320, 400, 0, 47}, {300, 300, 320, 320, 0, 39}};
        for (int[] c : cases) {
            InsertBackgroundActivity a = open(Host.photo("p.jpg", c[0], c[1]));
            assertCanvas(a, c[2], c[3], c[4], c[5]);
        }
    }

    @Test
    public void catalogueTogglesAndEachListSetsItsBackground() throws Exception {
        InsertBackgroundActivity a = open(Host.photo("wide.jpg", 400, 200));
        View canvas = (View) a.imageViewBackground.getParent();
        // A raw down and up on the canvas must leave the catalogue shut; only a click on the
        // background image opens it.
        Host.touch(canvas, MotionEvent.ACTION_DOWN, 2, 2);
        Host.touch(canvas, MotionEvent.ACTION_UP, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.layoutCatalog.getVisibility());
        click(a.imageViewBackground);
        assertEquals(View.VISIBLE, a.layoutCatalog.getVisibility());
        assertEquals(View.VISIBLE, a.scorList1.getVisibility());
        HorizontalScrollView[] lists = {a.scorList1, a.scorListMoon, a.scorListNatural, a.scorListBeach,
                a.scorListRoad, a.scorListSpace, a.scorListTemp, a.scorListWater};
        String[] names = {"Animal", "Moon", "Natural", "Beach", "Road", "Space", "Abstract", "Waterfall"};
        // The first list's images sit directly under Background/, the others in one folder per
        // list, and Temp/ backs the button labelled Abstract.
        String[] folders = {"", "Moon/", "Natural/", "Beach/", "Road/", "Space/", "Temp/", "Water/"};
        for (int i = 0; i < 8; i++) {
            Button button = (Button) child(a.layoutCatalog, i);
            assertEquals(names[i], button.getText().toString());
            click(button);
            for (int j = 0; j < 8; j++) {
                // After each button exactly one list is visible: the one at the same index.
                assertEquals(names[j], i == j, lists[j].getVisibility() == View.VISIBLE);
            }
            // Path (0, 1, 0) reaches the second entry in the list's row, which loads that folder's
            // b1.jpg.
            click(child(lists[i], 0, 1, 0));
            assertTrue(folders[i], bitmap(a.imageViewBackground).sameAs(
                    InsertBackgroundActivity.getBitmapFromAsset(a, "Background/" + folders[i] + "b1.jpg")));
        }
        click(a.imageViewBackground);
        assertEquals(View.GONE, a.layoutCatalog.getVisibility());
        assertEquals(View.GONE, a.scorListWater.getVisibility());
    }

    @Test
    public void stickerButtonTogglesTheListAndATapReplacesTheStickers() throws Exception {
        InsertBackgroundActivity a = open(Host.photo("wide.jpg", 400, 200));
        View button = child(root(a), 5, 0, 2);
        // The sticker list starts visible, so the first click hides it and the second shows it
        // again.
        click(button);
        assertEquals(View.GONE, a.scorList2.getVisibility());
        click(button);
        assertEquals(View.VISIBLE, a.scorList2.getVisibility());
        // Tapping the fourth item still leaves one sticker, now sticker_3, so the old one is
        // replaced.
        click(child(a.scorList2, 0, 3, 0));
        assertEquals(1, stickers(a).getChildCount());
        assertTrue(sticker(stickers(a).getChildAt(0)).sameAs(
                InsertBackgroundActivity.getBitmapFromAsset(a, "Sticker/sticker_3.png")));
    }

    @Test
    public void resetPutsTheFirstPhotoBack() throws Exception {
        InsertBackgroundActivity a = open(Host.photo("wide.jpg", 400, 200, Color.BLUE));
        // A catalogue background goes in first so the reset has something to undo.
        click(child(a.scorList1, 0, 1, 0));
        click(child(root(a), 5, 0, 0));
        Bitmap b = bitmap(a.imageViewBackground);
        assertEquals("320x160", b.getWidth() + "x" + b.getHeight());
        // The first photo is blue, so a red channel of 0 at the centre shows the photo, not the
        // catalogue image, is back.
        assertEquals(0, Color.red(b.getPixel(160, 80)));
    }

    @Test
    public void galleryPhotoIsCroppedAtTheFirstPhotosAspect() throws Exception {
        InsertBackgroundActivity a = open(Host.photo("wide.jpg", 400, 200));
        click(child(root(a), 5, 0, 1));
        Host.pick(a, Host.photo("blue.jpg", 300, 300, Color.BLUE));
        assertEquals(Activity.RESULT_OK, Host.crop(a));
        Bitmap b = bitmap(a.imageViewBackground);
        // The crop keeps the first photo's 2:1 shape, so a 300 x 300 pick returns 600 x 300; JPEG
        // loss is why blue is checked above 200 and not at 255.
        assertEquals("600x300", b.getWidth() + "x" + b.getHeight());
        assertTrue(Color.blue(b.getPixel(300, 150)) > 200);
    }

    @Test
    public void galleryCropWithoutAFirstPhotoFillsTheSquareCanvas() throws Exception {
        // The path names no file, so there is no first photo to take a shape from.
        InsertBackgroundActivity a = open(new File(Environment.getExternalStorageDirectory(), "gone.jpg"));
        assertCanvas(a, 320, 320, 0, 47);
        click(child(root(a), 5, 0, 1));
        Host.pick(a, Host.photo("blue.jpg", 400, 200, Color.BLUE));
        assertEquals(Activity.RESULT_OK, Host.crop(a));
        Bitmap b = bitmap(a.imageViewBackground);
        // Without a first photo the crop is square, 600 x 600, even from a 400 x 200 pick.
        assertEquals("600x600", b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void colourDialogOkFillsTheBackground() throws Exception {
        InsertBackgroundActivity a = open(Host.photo("wide.jpg", 400, 200));
        click(child(root(a), 3));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button clears the image and sets a plain colour as the view's background.
        assertNull(bitmap(a.imageViewBackground));
        assertEquals(0xffac3342, ((ColorDrawable) a.imageViewBackground.getBackground()).getColor());
    }

    @Test
    public void typedTextComesBackAsASticker() throws Exception {
        InsertBackgroundActivity a = open(Host.photo("wide.jpg", 400, 200));
        click(child(root(a), 5, 0, 3));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(EditTextActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is paused and stopped while the editor runs, as a device would do.
        controller.pause().stop();
        EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        ViewGroup form = (ViewGroup) child(edit.findViewById(android.R.id.content), 0);
        ((EditText) form.getChildAt(0)).setText("Hello");
        // The form's first child is the text field and its last the done button.
        click(form.getChildAt(form.getChildCount() - 1));
        assertTrue(edit.isFinishing());
        // Back in the foreground, the typed text arrives as a second sticker read from the file
        // the editor wrote.
        controller.restart().start().resume();
        assertEquals(2, stickers(a).getChildCount());
        assertTrue(sticker(stickers(a).getChildAt(1)).sameAs(
                BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "temporary_new_cut_out_text_tai.png").getPath())));
    }

    @Test
    public void saveWritesAJpegAndTheDoneScreenShowsIt() throws Exception {
        InsertBackgroundActivity a = open(Host.photo("wide.jpg", 400, 200));
        click(child(root(a), 1));
        // Saving completes off the main thread, so the test idles until the done screen has been
        // started.
        Host.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent done = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(InsertBackgroundDoneActivity.class.getName(), done.getComponent().getClassName());
        File saved = new File(done.getStringExtra(InsertBackgroundActivity.LINK_PHOTO));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Background Eraser ES"), saved.getParentFile());
        byte[] data = Files.readAllBytes(saved.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, data[0]);
        assertEquals((byte) 0xD8, data[1]);
        Activity shown = Robolectric.buildActivity(InsertBackgroundDoneActivity.class, done).setup().get();
        Bitmap b = bitmap((ImageView) child(shown.findViewById(android.R.id.content), 0));
        // The done screen shows the saved image at canvas size, 320 x 160 for this photo.
        assertEquals("320x160", b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void shareSavesAndSendsAFileProviderUri() throws Exception {
        InsertBackgroundActivity a = open(Host.photo("wide.jpg", 400, 200));
        click(child(root(a), 0));
        // Host checks that the chooser wraps an ACTION_SEND with a file-provider content URI and
        // maps its last segment back into the save folder.
        File saved = Host.shared(a, "Photo Background Eraser ES");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void editCutButtonClosesTheScreen() throws Exception {
        InsertBackgroundActivity a = open(Host.photo("wide.jpg", 400, 200));
        click(child(root(a), 2));
        assertTrue(a.isFinishing());
    }
}
