/*
 * Stand-in for a type of the Firebase SDK's component runtime (shortened name used by the
 * first commit's fragment of that package): a resolver whose direct lookups go through its
 * providers.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Set;

abstract class a_2 implements f_2 {

    @Override
    public <T> T get(Class<T> anInterface) {
        Provider<T> provider = f(anInterface);
        return provider == null ? null : provider.get();
    }

    @Override
    public <T> Set<T> d(Class<T> anInterface) {
        return c(anInterface).get();
    }
}
