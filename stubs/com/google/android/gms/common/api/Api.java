/*
 * Stand-in for Google Play services (com.google.android.gms), which cannot be had here: the key of
 * an API a GoogleApiClient is built with, typed by its options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
