/*
 * Stand-in for com.google.firebase.events.Event of the Firebase SDK (firebase-components, which
 * cannot be had here): an event of a type.
 */
package com.google.firebase.events;

public class Event<T> {
    private final Class<T> type;

    public Event(Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }
}
