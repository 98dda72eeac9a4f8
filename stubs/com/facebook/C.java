/*
 * Stand-in for the Facebook SDK (com.facebook), which cannot be had here; the member names are the
 * ones the app calls. x(Context) initialises the SDK, which logging in needs first.
 */
package com.facebook;

import android.content.Context;

public final class C {
    private static volatile Context applicationContext;

    private C() {
    }

    public static synchronized void x(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
