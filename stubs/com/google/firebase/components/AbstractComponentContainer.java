/*
 * Stand-in for com.google.firebase.components.AbstractComponentContainer of the Firebase SDK
 * (firebase-components, which cannot be had here): a container whose direct lookups go through its
 * providers.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Set;

abstract class AbstractComponentContainer implements ComponentContainer {

    @Override
    public <T> T get(Class<T> anInterface) {
        Provider<T> provider = getProvider(anInterface);
        return provider == null ? null : provider.get();
    }

    @Override
    public <T> Set<T> setOf(Class<T> anInterface) {
        return setOfProvider(anInterface).get();
    }
}
