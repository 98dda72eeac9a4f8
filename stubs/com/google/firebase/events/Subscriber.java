/*
 * Stand-in for com.google.firebase.events.Subscriber of the Firebase SDK (firebase-components,
 * which cannot be had here): subscribes handlers to an event type.
 */
package com.google.firebase.events;

import java.util.concurrent.Executor;

public interface Subscriber {
    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);

    <T> void subscribe(Class<T> type, EventHandler<? super T> handler);
}
