/*
 * Stand-in for com.google.firebase.components.Dependency of the Firebase SDK (firebase-components,
 * which cannot be had here): a dependency of a component, required or not, on one instance or on a
 * set.
 */
package com.google.firebase.components;

final class Dependency {
    private final Class<?> anInterface;
    private final boolean required;
    private final boolean set;

    Dependency(Class<?> anInterface, boolean required, boolean set) {
        this.anInterface = anInterface;
        this.required = required;
        this.set = set;
    }

    Class<?> getInterface() {
        return anInterface;
    }

    boolean isRequired() {
        return required;
    }

    boolean isSet() {
        return set;
    }
}
