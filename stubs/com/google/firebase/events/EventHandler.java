/*
 * Stand-in for com.google.firebase.events.EventHandler of the Firebase SDK (firebase-components,
 * which cannot be had here): handles an event.
 */
package com.google.firebase.events;

public interface EventHandler<T> {
    void handle(Event<T> event);
}
