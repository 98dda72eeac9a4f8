/*
 * Stand-in for a type of the Firebase SDK's component runtime (shortened name used by the
 * first commit's fragment of that package): a component, with its dependencies (Pm) and the
 * event types it publishes (Rm).
 */
package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class e_2<T> {
    private final Set<q> dependencies;
    private final Set<Class<?>> publishedEvents;

    e_2(Set<q> dependencies, Set<Class<?>> publishedEvents) {
        this.dependencies = Collections.unmodifiableSet(new HashSet<>(dependencies));
        this.publishedEvents = Collections.unmodifiableSet(new HashSet<>(publishedEvents));
    }

    Set<q> Pm() {
        return dependencies;
    }

    Set<Class<?>> Rm() {
        return publishedEvents;
    }
}
