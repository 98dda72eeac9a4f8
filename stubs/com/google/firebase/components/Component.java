/*
 * Stand-in for com.google.firebase.components.Component of the Firebase SDK (firebase-components,
 * which cannot be had here): a component, with its dependencies and the event types it publishes.
 */
package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class Component<T> {
    private final Set<Dependency> dependencies;
    private final Set<Class<?>> publishedEvents;

    Component(Set<Dependency> dependencies, Set<Class<?>> publishedEvents) {
        this.dependencies = Collections.unmodifiableSet(new HashSet<>(dependencies));
        this.publishedEvents = Collections.unmodifiableSet(new HashSet<>(publishedEvents));
    }

    Set<Dependency> getDependencies() {
        return dependencies;
    }

    Set<Class<?>> getPublishedEvents() {
        return publishedEvents;
    }
}
