/*
 * Stand-in for a type of the Firebase SDK's component runtime (shortened name used by the
 * first commit's fragment of that package): a dependency of a component. Ym() tells whether it is
 * required, _m() whether it asks for a set.
 */
package com.google.firebase.components;

final class q {
    private final Class<?> anInterface;
    private final boolean required;
    private final boolean set;

    q(Class<?> anInterface, boolean required, boolean set) {
        this.anInterface = anInterface;
        this.required = required;
        this.set = set;
    }

    Class<?> getInterface() {
        return anInterface;
    }

    boolean Ym() {
        return required;
    }

    boolean _m() {
        return set;
    }
}
