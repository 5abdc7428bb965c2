package com.elrator.drawingtutorials;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a launcher does: opens Home, taps the first tutorial and writes a picture of
 * each screen to target/home.png and target/detail.png. Not part of the test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        write(Robolectric.buildActivity(Home.class).setup().get(), "target/home.png");
        write(TestApp.openTutorial(0).get(), "target/detail.png");
    }

    /**
     * The activity's window must be laid out, since a zero width or height makes the bitmap
     * creation throw.
     */
    private static void write(Activity activity, String file) throws IOException {
        Bitmap bitmap = TestApp.pixels(activity.getWindow().getDecorView());
        // The path is relative to the working directory, and the target folder must already exist
        // or this throws.
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
