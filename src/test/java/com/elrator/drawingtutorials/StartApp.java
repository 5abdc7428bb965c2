package com.elrator.drawingtutorials;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ListView;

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
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        write(home, "target/home.png");
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Detail detail = Robolectric.buildActivity(Detail.class, intent).setup().get();
        TestApp.waitForImage(detail);
        write(detail, "target/detail.png");
    }

    private static void write(Activity activity, String file) throws IOException {
        Bitmap bitmap = TestApp.pixels(activity.getWindow().getDecorView());
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
