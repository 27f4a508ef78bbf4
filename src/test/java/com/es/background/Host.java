package com.es.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The device's part in the tests: photos on storage, the crop screen's round trip, touches, waiting. */
final class Host {
    private Host() {
    }

    /** The user's answer to the storage permission: granted. */
    static void grantStorage() {
        // Both read and write are granted before any screen starts, since the tests both read
        // photos from external storage and expect saves into it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A w x h JPEG of one colour in external storage. */
    static File photo(String name, int w, int h, int color) throws Exception {
        // Quality 90 JPEG is lossy, so pixels come back near the colour, not equal to it; tests
        // check channels with a margin such as blue > 200.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The same name overwrites the earlier file, so a loop can reuse "p.jpg" with a new size
        // for each case.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static File photo(String name, int w, int h) throws Exception {
        return photo(name, w, h, Color.RED);
    }

    /** Runs the crop screen that caller started and hands its result back; returns the result code. */
    static int crop(Activity caller) {
        // This consumes the request, so each crop or pick answers the next pending one in start
        // order.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, request.requestCode);
        // Only create() runs; the result code and intent are read as they stand after that and
        // returned to caller unchanged.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).create().get();
        ShadowActivity shadow = shadowOf(crop);
        shadowOf(caller).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        return shadow.getResultCode();
    }

    /** Answers the system picker that caller started with the given photo. */
    static void pick(Activity caller, File photo) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
    }

    /** Idles the main looper until the condition holds (background work included), at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline of 10000 ms; a condition already true returns at once without idling
        // the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling after each sleep runs callbacks that background work posted to the main
            // thread, which is what usually makes the condition true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the share chooser that caller starts; returns the saved file in folder that its content URI names. */
    static File shared(Activity caller, String folder) throws InterruptedException {
        // peek leaves the intent queued; the get below then takes it.
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(caller.getString(R.string.file_provider_authority), uri.getAuthority());
        // Only the URI's last segment is used, so the saved file must sit directly in folder under
        // that name.
        return new File(new File(Environment.getExternalStorageDirectory(), folder), uri.getLastPathSegment());
    }

    /** Sends one touch event at (x, y), in the view's own coordinates, through the view's dispatch. */
    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; each call obtains a fresh
        // event.
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
