package com.google.firebase.components;

import b.b.b.a.a_2;
import b.b.b.a.b_2;
import b.b.b.a.c_2;
import b.b.b.a.d_2;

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
 * Routes events to handlers registered for the event's exact class. Events published before an()
 * are queued, then replayed once by an().
 */
class u implements d_2, c_2 {
    private final Map<Class<?>, ConcurrentHashMap<b_2<Object>, Executor>> LZ = new HashMap<>();
    private Queue<a_2<?>> MZ = new ArrayDeque<>();
    private final Executor NZ;

    u(Executor executor) {
        this.NZ = executor;
    }

    /**
     * Returns the live entry view of a ConcurrentHashMap, so callers can iterate it after the lock
     * is released while handlers are still being added. It is empty when no handler is registered
     * for the type.
     */
    private synchronized Set<Entry<b_2<Object>, Executor>> d(a_2<?> event) {
        Map<b_2<Object>, Executor> subscribers = this.LZ.get(event.getType());
        return subscribers == null ? Collections.emptySet() : subscribers.entrySet();
    }

    @Override
    public synchronized <T> void a(Class<T> eventType, Executor executor, b_2<? super T> handler) {
        Preconditions.checkNotNull(eventType);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        if (!this.LZ.containsKey(eventType)) {
            this.LZ.put(eventType, new ConcurrentHashMap());
        }
        // Registering the same handler again replaces its executor rather than adding a second
        // entry.
        this.LZ.get(eventType).put((b_2<Object>) handler, executor);
    }

    /**
     * Swaps the queue out and nulls it under the lock, so later c() calls dispatch directly. The
     * replay runs outside the lock. Any call after the first finds null and does nothing.
     */
    void an() {
        Queue queue;
        synchronized (this) {
            if (this.MZ != null) {
                queue = this.MZ;
                this.MZ = null;
            } else {
                queue = null;
            }
        }
        if (queue != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                // MZ is already null here, so c() dispatches instead of queueing the event again.
                c((a_2) it.next());
            }
        }
    }

    public void c(a_2<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // A non-null queue means an() has not run yet, so the event is held rather than
            // delivered.
            if (this.MZ != null) {
                this.MZ.add(event);
                return;
            }
        }
        for (Entry<b_2<Object>, Executor> entry : d(event)) {
            // Each handler runs on the executor it was registered with, never on the publishing
            // thread directly.
            entry.getValue().execute(() -> ((b_2) entry.getKey()).a(event));
        }
    }

    @Override
    public <T> void a(Class<T> eventType, b_2<? super T> handler) {
        // Uses the executor given at construction.
        a(eventType, this.NZ, handler);
    }
}
