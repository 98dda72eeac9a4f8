/*
 * Stand-in for com.google.firebase.inject.Provider of the Firebase SDK (firebase-components, which
 * cannot be had here): provides a value.
 */
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
