/*
 * Stand-in for the Facebook SDK's app events (com.facebook.appevents); the member name is the one
 * the app calls. a(Application) activates app event logging, which here only records the app,
 * since no event can be sent.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public final class p {
    private static volatile Application activated;

    private p() {
    }

    public static void a(Application application) {
        activated = application;
        Log.d("FacebookAppEvents", "activated " + application);
    }
}
