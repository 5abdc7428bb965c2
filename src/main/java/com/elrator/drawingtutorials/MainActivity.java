package com.elrator.drawingtutorials;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Holds the app's network error message. Nothing starts it as a screen.
 */
public class MainActivity {

    /**
     * The context must be an activity with an AppCompat theme, as this dialog needs a window.
     */
    public static void showNetworkError(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No connection")
                .setMessage("There is no internet connection.")
                .setPositiveButton("OK", null)
                .show();
    }
}
