/*
 * Stand-in for com.google.firebase.events.Publisher of the Firebase SDK (firebase-components,
 * which cannot be had here): marks a publisher of events. It declares no publish method, since the
 * first commit's RestrictedComponentContainer.RestrictedPublisher has none.
 */
package com.google.firebase.events;

public interface Publisher {
}
