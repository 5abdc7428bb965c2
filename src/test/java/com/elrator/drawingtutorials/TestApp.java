package com.elrator.drawingtutorials;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher does and waits for what it does on other threads.
 */
class TestApp {

    /** Starts Home, taps row position and starts the Detail that the tap asks for. */
    static ActivityController<Detail> openTutorial(int position) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The list must be the first child of the content frame; any other layout makes this cast
        // fail.
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(position);
        // Robolectric records the started intent without starting it, so the Detail is built here
        // from that intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<Detail> detail = Robolectric.buildActivity(Detail.class, intent).setup();
        waitForImage(detail.get());
        return detail;
    }

    /** Runs the main looper until Glide has set a step image and the favourite task is done. */
    static void waitForImage(Detail detail) {
        // AsyncTask runs its tasks one after another: once this one runs, the favourite task is done.
        CountDownLatch tasksDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        try {
            // A timeout does not fail here: after 10 seconds the method goes on to wait for the
            // image.
            tasksDone.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // At most 200 rounds of 20 ms, about 4 seconds; with no image by then it returns without
        // failing.
        for (int i = 0; i < 200 && (detail.loadimage.getDrawable() == null); i++) {
            idle(20);
        }
        idle(20);
    }

    /** Waits that long, and lets that long pass on the main looper's clock too. */
    static void idle(long millis) {
        try {
            // Real time for other threads to work; the main looper's clock does not move on its
            // own, so idleFor moves it and runs what falls due.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The colour at the centre of what the view shows. */
    static int centreColour(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A drawable without a size, such as a colour, reports -1 and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A finger stroke from (x1, y1) to (x2, y2) on the view. */
    static void stroke(View view, float x1, float y1, float x2, float y2) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The first view of that type in the tree under view. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth first: the view before its children, the children in order; null when none
        // matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the view draws. */
    static Bitmap pixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
