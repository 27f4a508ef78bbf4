/*
 * Drives InsertBackgroundActivityText, which on launch asks the crop screen to crop the photo
 * passed as "linkimage". The open helper answers that crop through Host and clears the
 * started-activity queue, so each test sees only the intents its own clicks start. Menu buttons
 * sit in the first child of layoutEdit and the main actions in layoutMain, both reached by index.
 * The text and artwork editors are built from the intents the screen starts and finished through
 * their last view. Their result appears only after the screen is paused and resumed, when a new
 * CutView is appended to the canvas.
 */
package com.es.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.es.background.view.CutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class InsertBackgroundActivityTextTest {
    /**
     * Held so tests can pause and resume the screen, which is when it picks up a sticker an editor
     * wrote.
     */
    private ActivityController<InsertBackgroundActivityText> controller;

    private InsertBackgroundActivityText start(File photo) {
        Host.grantStorage();
        controller = Robolectric.buildActivity(InsertBackgroundActivityText.class,
                new Intent().putExtra("linkimage", photo.getPath())).setup();
        return controller.get();
    }

    private InsertBackgroundActivityText open(File photo) {
        InsertBackgroundActivityText a = start(photo);
        // The screen starts a crop of its photo at once; answering it here gives each test a
        // background to work on.
        assertEquals(Activity.RESULT_OK, Host.crop(a));
        // Clears leftovers so the next started-activity query returns only what the test itself
        // triggers.
        shadowOf(a).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static View menu(InsertBackgroundActivityText a, int i) {
        // Menu entries are children of layoutEdit's first child: 0 text, 1 stickers, 2 artwork, 3
        // crop.
        return ((ViewGroup) a.layoutEdit.getChildAt(0)).getChildAt(i);
    }

    private static View item(ViewGroup list, int i) {
        // List items sit one level deeper: the scroll view's row, the i-th cell, then that cell's
        // first child, which takes the tap.
        return ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(i)).getChildAt(0);
    }

    private static ViewGroup canvas(InsertBackgroundActivityText a) {
        return (ViewGroup) a.imageViewBackground.getParent();
    }

    private static Bitmap background(InsertBackgroundActivityText a) {
        return ((BitmapDrawable) a.imageViewBackground.getDrawable()).getBitmap();
    }

    private static <T extends Activity> T editor(Class<T> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static ViewGroup content(Activity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void done(Activity a) {
        ViewGroup root = content(a);
        // Each editor's last top-level view acts as its done control.
        root.getChildAt(root.getChildCount() - 1).performClick();
    }

    private void assertStickerOnResume(InsertBackgroundActivityText a, Activity editor) {
        // The editor must finish and leave the text sticker file on storage before the screen
        // resumes.
        assertTrue(editor.isFinishing());
        assertNotNull(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temporary_new_cut_out_text_tai.png"));
        int before = canvas(a).getChildCount();
        // The pause and resume is what makes the screen read that file; the new sticker lands at
        // the old child count, the end of the canvas.
        controller.pause().resume();
        assertEquals(before + 1, canvas(a).getChildCount());
        assertTrue(canvas(a).getChildAt(before) instanceof CutView);
    }

    @Test
    public void opensWithTheCropAsBackground() throws Exception {
        File photo = Host.photo("wide.jpg", 400, 200);
        InsertBackgroundActivityText a = start(photo);
        // The crop request carries the photo as a file URI in the "source" extra.
        assertEquals(Uri.fromFile(photo), shadowOf(a).peekNextStartedActivityForResult().intent.getParcelableExtra("source"));
        assertEquals(Activity.RESULT_OK, Host.crop(a));
        shadowOf(Looper.getMainLooper()).idle();
        int w = InsertBackgroundActivityText.width;
        assertEquals(w, background(a).getWidth());
        // A 400 x 200 photo gives a background as wide as the static width and half as tall, and
        // the canvas takes that height.
        assertEquals(w / 2, background(a).getHeight());
        assertEquals(w / 2, canvas(a).getHeight());
    }

    @Test
    public void addTextComesBackAsSticker() throws Exception {
        InsertBackgroundActivityText a = open(Host.photo("p.jpg", 400, 200));
        menu(a, 0).performClick();
        EditTextActivityForAddText e = editor(EditTextActivityForAddText.class, shadowOf(a).getNextStartedActivity());
        ((EditText) content(e).getChildAt(0)).setText("Hello");
        done(e);
        assertStickerOnResume(a, e);
    }

    @Test
    public void stickerButtonTogglesListAndAddsSticker() throws Exception {
        InsertBackgroundActivityText a = open(Host.photo("p.jpg", 400, 200));
        menu(a, 1).performClick();
        assertEquals(View.VISIBLE, a.scorList2.getVisibility());
        int before = canvas(a).getChildCount();
        item(a.scorList2, 3).performClick();
        // Unlike the first-photo screen, a sticker tap here adds a CutView instead of replacing
        // the existing ones.
        assertEquals(before + 1, canvas(a).getChildCount());
        assertTrue(canvas(a).getChildAt(before) instanceof CutView);
        menu(a, 1).performClick();
        assertEquals(View.GONE, a.scorList2.getVisibility());
    }

    @Test
    public void artWorkOpensTypoEditorAndComesBackAsSticker() throws Exception {
        InsertBackgroundActivityText a = open(Host.photo("p.jpg", 400, 200));
        menu(a, 2).performClick();
        assertEquals(View.VISIBLE, a.scorList3.getVisibility());
        menu(a, 2).performClick();
        assertEquals(View.GONE, a.scorList3.getVisibility());
        // The sixth artwork item is tapped while its list is hidden, since performClick ignores
        // visibility; its index travels as "idTypo".
        item(a.scorList3, 5).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(5, started.getIntExtra("idTypo", -1));
        EditTypoActivity e = editor(EditTypoActivity.class, started);
        done(e);
        assertStickerOnResume(a, e);
    }

    @Test
    public void cropButtonCropsThePhotoAgain() throws Exception {
        File photo = Host.photo("p.jpg", 400, 200);
        InsertBackgroundActivityText a = open(photo);
        Bitmap old = background(a);
        menu(a, 3).performClick();
        assertEquals(Uri.fromFile(photo), shadowOf(a).peekNextStartedActivityForResult().intent.getParcelableExtra("source"));
        assertEquals(Activity.RESULT_OK, Host.crop(a));
        // A fresh crop replaces the background with a different bitmap object.
        assertNotSame(old, background(a));
    }

    @Test
    public void changePhotoSetsItAndLaterActionsUseIt() throws Exception {
        InsertBackgroundActivityText a = open(Host.photo("p.jpg", 400, 200));
        File other = Host.photo("other.jpg", 200, 400);
        a.layoutMain.getChildAt(2).performClick();
        Host.pick(a, other);
        assertEquals(Activity.RESULT_OK, Host.crop(a));
        // Height is width * 5 / 4, so 400 for a width of 320, the same as the 200 x 400 row of
        // canvasSizeFollowsCropAspect.
        assertEquals(InsertBackgroundActivityText.width * 5 / 4, background(a).getHeight());
        // Every later action must get the new photo as a file URI string, not the first photo's
        // path.
        String uri = Uri.fromFile(other).toString();
        menu(a, 0).performClick();
        assertEquals(uri, shadowOf(a).getNextStartedActivity().getStringExtra("linkimage"));
        menu(a, 2).performClick();
        item(a.scorList3, 0).performClick();
        assertEquals(uri, shadowOf(a).getNextStartedActivity().getStringExtra("linkimage"));
        menu(a, 3).performClick();
        // The crop's "source" extra must name the new photo as well.
        assertEquals(uri, shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra("source").toString());
    }

    @Test
    public void saveWritesJpegAndShowsDoneScreen() throws Exception {
        InsertBackgroundActivityText a = open(Host.photo("p.jpg", 400, 200));
        // The second main action saves; the write ends off the main thread, so the test waits for
        // the done screen.
        a.layoutMain.getChildAt(1).performClick();
        Host.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent done = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(InsertBackgroundDoneActivity.class.getName(), done.getComponent().getClassName());
        File saved = new File(done.getStringExtra(InsertBackgroundActivityText.LINK_PHOTO));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Background Changer Es"), saved.getParentFile());
        // A second save in the same second keeps the first photo.
        a.layoutMain.getChildAt(1).performClick();
        Host.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // The second save gets a different name, so the first file must survive it.
        assertNotEquals(saved.getPath(), shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra(InsertBackgroundActivityText.LINK_PHOTO));
        try (FileInputStream in = new FileInputStream(saved)) {
            // Read after the second save, the first file still begins with the JPEG marker 0xFF
            // 0xD8.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void shareSavesThenOffersTheFile() throws Exception {
        InsertBackgroundActivityText a = open(Host.photo("p.jpg", 400, 200));
        // A phone kills an app that targets 24 or more when a file:// URI leaves it.
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        // The switch is reached by reflection since it is not in the public SDK; the policy saved
        // above is restored in the finally block so later tests run without it.
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        File file;
        try {
            a.layoutMain.getChildAt(0).performClick();
            // Host.shared then checks that the offered URI is a content URI from the file
            // provider.
            file = Host.shared(a, "Photo Background Changer Es");
        } finally {
            StrictMode.setVmPolicy(policy);
        }
        assertTrue(file.length() > 0);
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        InsertBackgroundActivityText a = open(Host.photo("p.jpg", 400, 200));
        // The fourth main action acts as back and finishes the screen.
        a.layoutMain.getChildAt(3).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void canvasSizeFollowsCropAspect() throws Exception {
        // Columns are photo width and height, then canvas width, height, x and y; every row fits x
        // = (320 - width) / 2 and y = (520 - height) / 2.
        int[][] cases = {{400, 200, 320, 160, 0, 180}, {200, 400, 200, 400, 60, 60}, {300, 300, 320, 320, 0, 100}};
        for (int[] c : cases) {
            InsertBackgroundActivityText a = open(Host.photo("c.jpg", c[0], c[1]));
            // The expected sizes assume the static width is 320 in this environment.
            assertEquals(320, InsertBackgroundActivityText.width);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) canvas(a).getLayoutParams();
            assertEquals(c[2], p.width);
            assertEquals(c[3], p.height);
            // A delta of 0 demands exact float positions.
            assertEquals(c[4], canvas(a).getX(), 0);
            assertEquals(c[5], canvas(a).getY(), 0);
            // The background bitmap is made exactly canvas-sized.
            assertEquals(c[2], background(a).getWidth());
            assertEquals(c[3], background(a).getHeight());
        }
    }

    @Test
    public void textEditorRefusesEmptyText() throws Exception {
        InsertBackgroundActivityText a = open(Host.photo("p.jpg", 400, 200));
        menu(a, 0).performClick();
        EditTextActivityForAddText e = editor(EditTextActivityForAddText.class, shadowOf(a).getNextStartedActivity());
        // Cleared first, so the check below shows that a refused tap leaves the flag false.
        InsertBackgroundActivityText.isTextOK = false;
        // Both the empty string and spaces only are refused, each with a toast and the editor left
        // open.
        for (String text : new String[] {"", "   "}) {
            ((EditText) content(e).getChildAt(0)).setText(text);
            done(e);
            assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
            assertFalse(e.isFinishing());
            assertFalse(InsertBackgroundActivityText.isTextOK);
        }
    }
}
