/*
 * Checks the parts of Detail around the drawing: dragging and pinching the reference image, the
 * button that cycles which layer is visible, and the tool row and side menu. It also checks the
 * first-use tours with their saved preferences, and the banner's views. touch() builds gestures
 * with exact pointer coordinates, and they are sent straight to the image. Each expected matrix is
 * the one from before with a single translate or scale applied.
 */
package com.elrator.drawingtutorials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 8, 9, 10, 15 and 16: the reference image, the layers, the menus, the tour and the banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTest {

    private Detail detail;
    private View canvas;

    @Before
    public void openTutorial() {
        detail = TestApp.openTutorial(0).get();
        canvas = detail.findViewById(R.id.drawing);
    }

    /** A touch event with one pointer at each of the points xy[0], xy[1], then xy[2], xy[3], ... */
    private static MotionEvent touch(int action, float... xy) {
        // An odd-length list drops its last value: five numbers make two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, ... in the order the points are given, the same as their
            // indexes.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long time = SystemClock.uptimeMillis();
        // Down and event time are the same. Meta state, buttons, device, edge flags, source and
        // flags are zero, and both precisions are 1.
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private Matrix imageMatrix() {
        // Copied, so the value kept for comparison is a snapshot and not the view's own matrix
        // object.
        return new Matrix(detail.loadimage.getImageMatrix());
    }

    @Test
    public void moveDragsThePictureOnceWithTheCanvasHidden() {
        Matrix before = imageMatrix();
        detail.btn_move.performClick();
        // Move hides the drawing so the touches reach the image.
        assertEquals(View.GONE, canvas.getVisibility());
        detail.loadimage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        detail.loadimage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 150));
        detail.loadimage.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 150));
        // The finger went 30 right and 50 down, so the image moves by exactly that.
        before.postTranslate(30, 50);
        assertEquals(before, imageMatrix());
        // Ending the gesture shows the drawing again.
        assertEquals(View.VISIBLE, canvas.getVisibility());

        // The gesture ends the mode: a second drag leaves the picture where it is.
        detail.loadimage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        detail.loadimage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 200));
        detail.loadimage.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 200));
        assertEquals(before, imageMatrix());
    }

    @Test
    public void zoomScalesThePictureAboutTheFingersMidpoint() {
        Matrix before = imageMatrix();
        detail.btn_zoom.performClick();
        assertEquals(View.GONE, canvas.getVisibility());
        detail.loadimage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 150));
        // The second finger goes down as pointer index 1, set in the action's index bits.
        detail.loadimage.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150, 200, 150));
        // The fingers spread from 100 to 150 apart around x = 150, a scale of 150 / 100 = 1.5
        // about (150, 150).
        detail.loadimage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 75, 150, 225, 150));
        assertEquals(View.GONE, canvas.getVisibility());
        detail.loadimage.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 75, 150, 225, 150));
        before.postScale(1.5f, 1.5f, 150, 150);
        assertEquals(before, imageMatrix());
        // Lifting the second finger ends the zoom and shows the drawing again.
        assertEquals(View.VISIBLE, canvas.getVisibility());
    }

    /**
     * Resource id behind the hide button's background, which marks the current layer state.
     */
    private int hideIcon() {
        return shadowOf(detail.img_change.getBackground()).getCreatedFromResId();
    }

    @Test
    public void hideCyclesBothDrawingOnlyImageOnly() {
        // btnhide2 shows both layers; taps go to btnhide3 with the drawing only, then btnhide1
        // with the image only, then back.
        assertEquals(R.drawable.btnhide2, hideIcon());
        detail.rl_hide_img.performClick();
        assertEquals(R.drawable.btnhide3, hideIcon());
        assertEquals(View.VISIBLE, canvas.getVisibility());
        assertEquals(View.GONE, detail.loadimage.getVisibility());
        detail.rl_hide_img.performClick();
        assertEquals(R.drawable.btnhide1, hideIcon());
        assertEquals(View.GONE, canvas.getVisibility());
        assertEquals(View.VISIBLE, detail.loadimage.getVisibility());

        // With the picture only, a tool keeps the drawing hidden, even after a gesture.
        detail.btn_brush.performClick();
        assertEquals(View.GONE, canvas.getVisibility());
        detail.btn_move.performClick();
        detail.loadimage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        detail.loadimage.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        // Even the end of a move gesture, which otherwise shows the drawing again, keeps it hidden
        // here.
        assertEquals(View.GONE, canvas.getVisibility());

        detail.rl_hide_img.performClick();
        assertEquals(R.drawable.btnhide2, hideIcon());
        assertEquals(View.VISIBLE, canvas.getVisibility());
        assertEquals(View.VISIBLE, detail.loadimage.getVisibility());
    }

    @Test
    public void toolRowAndSideMenuOpenAndClose() {
        detail.img_menu.performClick();
        // The tool row opens with an animation, and the undo and redo buttons appear with it.
        assertNotNull(detail.ll_menu.getAnimation());
        assertEquals(View.VISIBLE, detail.ll_menu.getVisibility());
        assertEquals(View.VISIBLE, detail.btn_undo.getVisibility());
        assertEquals(View.VISIBLE, detail.btn_redo.getVisibility());
        detail.btn_menu.performClick();
        assertEquals(View.VISIBLE, detail.ll_sidemenu.getVisibility());
        detail.img_menu.performClick();
        // Closing the tool row hides the side menu too.
        TestApp.idle(700);
        assertEquals(View.GONE, detail.ll_menu.getVisibility());
        assertEquals(View.GONE, detail.btn_undo.getVisibility());
        assertEquals(View.GONE, detail.ll_sidemenu.getVisibility());

        detail.btn_menu.performClick();
        assertEquals(View.VISIBLE, detail.ll_sidemenu.getVisibility());
        // The side menu button toggles the menu, and the close row hides it as well.
        detail.btn_menu.performClick();
        assertEquals(View.GONE, detail.ll_sidemenu.getVisibility());
        detail.btn_menu.performClick();
        detail.rl_close.performClick();
        assertEquals(View.GONE, detail.ll_sidemenu.getVisibility());
        detail.btn_menu.performClick();
        assertEquals(View.VISIBLE, detail.ll_sidemenu.getVisibility());
    }

    private String caption() {
        return detail.txt_select.getText().toString();
    }

    private SharedPreferences preferences() {
        return detail.getSharedPreferences(Detail.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    @Test
    public void tourCirclesEachControlAndEndsBySavingItsPreference() {
        // The first tour step circles the menu icon: the overlay is clear 24 px inside the icon's
        // corner and 0x99000000 elsewhere, such as at (160, 240).
        TestApp.idle(200);
        assertEquals(View.VISIBLE, detail.rl_follow.getVisibility());
        assertEquals(detail.getString(R.string.menu), caption());
        Bitmap overlay = ((BitmapDrawable) detail.img_follow.getDrawable()).getBitmap();
        int[] menu = new int[2];
        detail.img_menu.getLocationOnScreen(menu);
        assertEquals(Color.TRANSPARENT, overlay.getPixel(menu[0] + 24, menu[1] + 24));
        assertEquals(Color.parseColor("#99000000"), overlay.getPixel(160, 240));
        // A tap on the overlay ends this one-step tour.
        detail.img_follow.performClick();
        assertEquals(View.GONE, detail.rl_follow.getVisibility());

        detail.img_menu.performClick();
        TestApp.idle(700);
        assertEquals(View.VISIBLE, detail.rl_follow.getVisibility());
        // Opening the tool row starts the next tour at size, and each tap moves the circle to the
        // next tool in the order of tools.
        assertEquals(detail.getString(R.string.size), caption());
        int[] tools = {R.string.eraser, R.string.color, R.string.pencil, R.string.move, R.string.zoom, R.string.more};
        for (int tool : tools) {
            detail.img_follow.performClick();
            assertEquals(detail.getString(tool), caption());
        }
        // appName already holds tattoo while the last step is shown; one more tap closes the tour.
        assertEquals("tattoo", preferences().getString("appName", ""));
        detail.img_follow.performClick();
        assertEquals(View.GONE, detail.rl_follow.getVisibility());

        detail.btn_menu.performClick();
        TestApp.idle(700);
        // The side menu has its own tour, from delete through the menu items in order.
        assertEquals(detail.getString(R.string.delete), caption());
        int[] menus = {R.string.save, R.string.share, R.string.chnage1, R.string.chnage2, R.string.chnage3};
        for (int item : menus) {
            detail.img_follow.performClick();
            assertEquals(detail.getString(item), caption());
        }
        // At its last step the hide button shows btnhide3 and the menu preference is stored.
        assertEquals(R.drawable.btnhide3, hideIcon());
        assertEquals("menu", preferences().getString("menu", ""));
    }

    @Test
    public void skipSavesEachTourAndARestartShowsNoTour() {
        // Skip shows in the tool tour and, like finishing it, stores appName but not the side-menu
        // key.
        detail.img_follow.performClick();
        detail.img_menu.performClick();
        TestApp.idle(700);
        assertEquals(View.VISIBLE, detail.txt_skip.getVisibility());
        detail.txt_skip.performClick();
        assertEquals(View.GONE, detail.rl_follow.getVisibility());
        assertEquals("tattoo", preferences().getString("appName", ""));
        assertEquals("", preferences().getString("menu", ""));

        detail.btn_menu.performClick();
        TestApp.idle(700);
        assertEquals(View.VISIBLE, detail.rl_follow.getVisibility());
        detail.txt_skip.performClick();
        assertEquals(View.GONE, detail.rl_follow.getVisibility());
        // Skipping the side-menu tour stores menu.
        assertEquals("menu", preferences().getString("menu", ""));

        detail = TestApp.openTutorial(0).get();
        TestApp.idle(700);
        // With both keys stored, a new Detail shows no tour, neither at start nor when the tool
        // row or side menu opens.
        assertEquals(View.GONE, detail.rl_follow.getVisibility());
        detail.img_menu.performClick();
        detail.btn_menu.performClick();
        TestApp.idle(700);
        assertEquals(View.GONE, detail.rl_follow.getVisibility());
    }

    @Test
    public void bannerRequestGoesToTheAdView() {
        // The banner has an ad request, and mAdView is the view with id adView.
        assertNotNull(detail.adRequest);
        assertSame(detail.findViewById(R.id.adView), detail.mAdView);
    }
}
