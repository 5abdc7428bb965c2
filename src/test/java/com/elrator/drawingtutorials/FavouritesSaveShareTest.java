/*
 * Checks the favourite button against rows in the tattoo table, and the save button against files
 * in the Drawing Tutorials folder of external storage and the media scan broadcast. It checks the
 * share button against the chooser intent it starts. Under Robolectric the storage permission is
 * missing unless granted through the application shadow, which is done only where a save must
 * succeed.
 */
package com.elrator.drawingtutorials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elrator.drawingtutorials.utilities.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Jobs 12, 13 and 14: favourites, save to the gallery and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouritesSaveShareTest {

    /**
     * Resource id the button's current drawable was loaded from, as Robolectric records it; it
     * tells the filled heart from the outline.
     */
    private int heart(Detail detail) {
        return shadowOf(detail.btn_fav.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteIsStoredPerTutorialAndRemovedOnASecondTap() {
        Detail detail = TestApp.openTutorial(1).get();
        assertEquals(R.drawable.ic_favorite_border_black_24dp, heart(detail));
        detail.btn_fav.performClick();
        assertEquals(R.drawable.ic_favorite_black_24dp, heart(detail));
        DBAdapter database = new DBAdapter(detail);
        // Tutorial 1 gives one row: title House, step 2 matching its two steps, main image house_2
        // and position 1, its index in the list.
        Cursor row = database.getReadableDatabase().rawQuery("select title, step, main_img, position from tattoo", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("House", row.getString(0));
        assertEquals("2", row.getString(1));
        assertEquals("house_2", row.getString(2));
        assertEquals("1", row.getString(3));
        row.close();
        database.close();

        // Reopening tutorial 1 shows a filled heart from the stored row, while tutorial 0, with no
        // row, stays an outline.
        assertEquals(R.drawable.ic_favorite_black_24dp, heart(TestApp.openTutorial(1).get()));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, heart(TestApp.openTutorial(0).get()));

        detail = TestApp.openTutorial(1).get();
        detail.btn_fav.performClick();
        // A second tap removes the favourite, and a fresh open confirms it is no longer stored.
        assertEquals(R.drawable.ic_favorite_border_black_24dp, heart(detail));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, heart(TestApp.openTutorial(1).get()));
    }

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Drawing Tutorials");
    }

    /**
     * File.listFiles gives null when the folder does not exist or is a plain file, so null means
     * no folder was made.
     */
    private static File[] saved() {
        return folder().listFiles();
    }

    @Test
    public void saveWithoutPermissionAsksForItAndSavesNothing() {
        Detail detail = TestApp.openTutorial(0).get();
        detail.rl_save.performClick();
        // Without the permission the save fails at once, asks for WRITE_EXTERNAL_STORAGE and
        // leaves no folder.
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(saved());

        // A dismissed prompt answers with no results.
        detail.onRequestPermissionsResult(0, new String[0], new int[0]);
    }

    @Test
    public void saveWithPermissionWritesThePictureWithoutTheGridAfterYes() throws Exception {
        Detail detail = TestApp.openTutorial(0).get();
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.rl_save.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle(0);
        // No on the confirm dialog saves nothing.
        assertNull(saved());

        // A file where the folder should be makes the save fail, and the toast says so.
        assertTrue(folder().createNewFile());
        // A plain file at the folder's path stops the save; it is deleted afterwards so the next
        // save can make the folder.
        detail.rl_save.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(folder().delete());

        TestApp.stroke(detail.findViewById(R.id.drawing), 50, 100, 250, 100);
        detail.rl_save.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.gridbackg.getVisibility());
        File[] files = saved();
        assertEquals(1, files.length);
        Bitmap picture = BitmapFactory.decodeFile(files[0].getPath());
        // A corner with no stroke comes out white and the stroke black, and the grid view is
        // visible again afterwards.
        assertEquals(Color.WHITE, picture.getPixel(5, 5));
        assertEquals(Color.BLACK, picture.getPixel(150, 100));
        List<Intent> broadcasts = shadowOf(detail.getApplication()).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the new file by its file URI.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() {
        Detail detail = TestApp.openTutorial(0).get();
        detail.rl_share.performClick();
        // Share writes the picture to images/image.png in the cache, then sends it as a content
        // URI with the app's FileProvider authority inside a chooser.
        File file = new File(detail.getCacheDir(), "images/image.png");
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(detail.getString(R.string.authority), stream.getAuthority());
        assertTrue(stream.getPath().endsWith("image.png"));
    }
}
