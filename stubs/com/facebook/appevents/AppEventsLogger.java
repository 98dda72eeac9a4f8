/*
 * Stand-in for the Facebook SDK's app events (com.facebook.appevents): activateApp(Application)
 * activates app event logging, which here only records the app, since no event can be sent.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public final class AppEventsLogger {
    private static volatile Application activated;

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        activated = application;
        Log.d("FacebookAppEvents", "activated " + application);
    }
}
