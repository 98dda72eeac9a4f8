/*
 * Stand-in for a type of the Firebase SDK's event bus (shortened name used by the
 * com.google.firebase.components fragment): subscribes handlers to an event type.
 */
package b.b.b.a;

import java.util.concurrent.Executor;

public interface d_2 {
    <T> void a(Class<T> type, Executor executor, b_2<? super T> handler);

    <T> void a(Class<T> type, b_2<? super T> handler);
}
