/*
 * Drives sticker editing end to end in InsertBackgroundActivity and checks CutView's touch rules
 * on their own. tap sends down and up, then idles the main looper so work the handlers post runs
 * before the next assertion. drag sends down, one move and up without idling, so that work waits
 * for the next tap. The end-to-end test tracks the selected sticker through the static
 * InsertBackgroundActivity.mCurrentView.
 */
package com.es.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.es.background.view.CutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerEditingTest {

    private static void tap(View view, float x, float y) {
        Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
        Host.touch(view, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The single MOVE jumps straight to the target point, with no steps in between.
     */
    private static void drag(View view, float x, float y, float toX, float toY) {
        Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
        Host.touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        Host.touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void editsStickersOnTheCanvas() throws Exception {
        Host.grantStorage();
        Intent intent = new Intent().putExtra("linkimageinsert", Host.photo("wide.jpg", 400, 200).getPath());
        InsertBackgroundActivity activity = Robolectric.buildActivity(InsertBackgroundActivity.class, intent)
                .setup().get();
        ViewGroup canvas = (ViewGroup) activity.imageViewBackground.getParent();
        // The sticker layer must be the canvas's second child.
        ViewGroup stickers = (ViewGroup) canvas.getChildAt(1);
        // Canvas 320x160; sticker 9 (200x200) drawn 80x80 at (120..200, 40..120).
        assertEquals(160, canvas.getHeight());
        // The activity opens with one sticker already current, so it is kept as the first.
        CutView first = InsertBackgroundActivity.mCurrentView;
        // (300,150) lies outside the sticker at 120..200 by 40..120, and after this tap the
        // catalog must be hidden.
        tap(canvas, 300, 150);
        assertEquals(View.GONE, activity.layoutCatalog.getVisibility());

        // (200,40) is the sticker's top-right corner; this tap adds a second sticker, which
        // becomes current.
        tap(canvas, 200, 40);
        assertEquals(2, stickers.getChildCount());
        CutView copy = InsertBackgroundActivity.mCurrentView;
        assertNotSame(first, copy);
        // The copy lies on top of the first, so this drag moves the copy 100 px left, to centre
        // (60,80). That is why (160,80) then hits the first and (60,80) hits the copy.
        drag(canvas, 160, 80, 60, 80);
        tap(canvas, 160, 80);
        assertSame(first, InsertBackgroundActivity.mCurrentView);
        tap(canvas, 60, 80);
        assertSame(copy, InsertBackgroundActivity.mCurrentView);

        // Selects the first sticker again before scaling it.
        tap(canvas, 160, 80);
        // Scale handle from 45 deg at 40*sqrt2 to 90 deg at 78 puts the delete handle at (160, 2).
        drag(canvas, 200, 120, 160, 158);
        // The delete handle is the top-left corner, opposite the scale handle, so after the turn
        // it sits straight above the centre at 80 - 78 = 2.
        tap(canvas, 160, 2);
        assertEquals(1, stickers.getChildCount());
        // The one sticker left is the copy, so the delete removed the first.
        assertSame(copy, stickers.getChildAt(0));
        // After the delete, (160,80) is empty because the copy now sits at (60,80).
        tap(canvas, 160, 80);
        assertEquals(View.VISIBLE, activity.layoutCatalog.getVisibility());
    }

    @Test
    public void touchRules() {
        List<String> calls = new ArrayList<>();
        // The listener records each callback, and "edit?" or "top?" marks a callback that passed
        // some other view.
        CutView view = new CutView(RuntimeEnvironment.getApplication());
        view.setOperationListener(new CutView.OperationListener() {
            public void onDeleteClick() {
                calls.add("delete");
            }

            public void onEdit(CutView v) {
                calls.add(v == view ? "edit" : "edit?");
            }

            public void onTop(CutView v) {
                calls.add(v == view ? "top" : "top?");
            }
        });
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // The 100x50 bitmap drawn at twice its size is centred in the 400x200 view, so it starts
        // at x = (400-200)/2 = 100 and y = (200-100)/2 = 50.
        view.layout(0, 0, 400, 200);
        // Drawn 200x100 at (100..300, 50..150); points 10 px outside a corner are within the handle.
        assertFalse(Host.touch(view, MotionEvent.ACTION_DOWN, 90, 40));
        assertFalse(Host.touch(view, MotionEvent.ACTION_DOWN, 310, 40));
        assertFalse(Host.touch(view, MotionEvent.ACTION_DOWN, 20, 20));
        assertTrue(calls.isEmpty());
        assertTrue(Host.touch(view, MotionEvent.ACTION_DOWN, 200, 100));
        assertEquals(List.of("edit"), calls);

        view.setInEdit(true);
        calls.clear();
        // In edit mode the top-left corner calls onDeleteClick and the top-right calls onTop. The
        // body is taken without a callback, and (20,20) is still refused.
        assertTrue(Host.touch(view, MotionEvent.ACTION_DOWN, 90, 40));
        assertTrue(Host.touch(view, MotionEvent.ACTION_DOWN, 310, 40));
        assertTrue(Host.touch(view, MotionEvent.ACTION_DOWN, 200, 100));
        assertFalse(Host.touch(view, MotionEvent.ACTION_DOWN, 20, 20));
        assertEquals(List.of("delete", "top"), calls);
    }
}
