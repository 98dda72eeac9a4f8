/*
 * Stand-in for a type of the Firebase SDK's component runtime (shortened name used by the
 * first commit's fragment of that package): resolves the dependencies of components.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Set;

public interface f_2 {
    <T> T get(Class<T> anInterface);

    <T> Provider<T> f(Class<T> anInterface);

    <T> Set<T> d(Class<T> anInterface);

    <T> Provider<Set<T>> c(Class<T> anInterface);
}
