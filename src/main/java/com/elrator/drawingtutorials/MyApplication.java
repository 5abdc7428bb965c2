package com.elrator.drawingtutorials;

import android.app.Application;

/**
 * The application. It keeps its instance so that code without a Context of its own, such as
 * ConnectivityReceiver, can reach the application's context.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null before the application's onCreate has run.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
