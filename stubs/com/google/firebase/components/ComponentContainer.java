/*
 * Stand-in for com.google.firebase.components.ComponentContainer of the Firebase SDK
 * (firebase-components, which cannot be had here): resolves the dependencies of components.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Set;

public interface ComponentContainer {
    <T> T get(Class<T> anInterface);

    <T> Provider<T> getProvider(Class<T> anInterface);

    <T> Set<T> setOf(Class<T> anInterface);

    <T> Provider<Set<T>> setOfProvider(Class<T> anInterface);
}
