package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Routes events to handlers registered for the event's exact class. Events published before
 * enablePublishingAndFlushPending() are queued, then replayed once by that method.
 */
class EventBus implements Subscriber, Publisher {
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap = new HashMap<>();
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
    private final Executor defaultExecutor;

    EventBus(Executor executor) {
        this.defaultExecutor = executor;
    }

    /**
     * Returns the live entry view of a ConcurrentHashMap, so callers can iterate it after the lock
     * is released while handlers are still being added. It is empty when no handler is registered
     * for the type.
     */
    private synchronized Set<Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
        Map<EventHandler<Object>, Executor> subscribers = this.handlerMap.get(event.getType());
        return subscribers == null ? Collections.emptySet() : subscribers.entrySet();
    }

    @Override
    public synchronized <T> void subscribe(Class<T> eventType, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(eventType);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        if (!this.handlerMap.containsKey(eventType)) {
            this.handlerMap.put(eventType, new ConcurrentHashMap());
        }
        // Registering the same handler again replaces its executor rather than adding a second
        // entry.
        this.handlerMap.get(eventType).put((EventHandler<Object>) handler, executor);
    }

    /**
     * Swaps the queue out and nulls it under the lock, so later publish() calls dispatch directly.
     * The replay runs outside the lock. Any call after the first finds null and does nothing.
     */
    void enablePublishingAndFlushPending() {
        Queue queue;
        synchronized (this) {
            if (this.pendingEvents != null) {
                queue = this.pendingEvents;
                this.pendingEvents = null;
            } else {
                queue = null;
            }
        }
        if (queue != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                // pendingEvents is already null here, so publish() dispatches instead of queueing
                // the event again.
                publish((Event) it.next());
            }
        }
    }

    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // A non-null queue means enablePublishingAndFlushPending() has not run yet, so the
            // event is held rather than delivered.
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        for (Entry<EventHandler<Object>, Executor> entry : getHandlers(event)) {
            // Each handler runs on the executor it was registered with, never on the publishing
            // thread directly.
            entry.getValue().execute(() -> ((EventHandler) entry.getKey()).handle(event));
        }
    }

    @Override
    public <T> void subscribe(Class<T> eventType, EventHandler<? super T> handler) {
        // Uses the executor given at construction.
        subscribe(eventType, this.defaultExecutor, handler);
    }
}
