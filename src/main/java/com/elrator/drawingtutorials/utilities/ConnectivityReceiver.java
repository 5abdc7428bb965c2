/*
 * Reports whether the device has a connected network, reaching the system service through the
 * application instance rather than a caller's Context.
 */
package com.elrator.drawingtutorials.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrator.drawingtutorials.MyApplication;

public class ConnectivityReceiver {

    /**
     * Whether the ConnectivityManager of the application reports a connected network.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as not connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
