/*
 * Stand-in for a type of the Firebase SDK's event bus (shortened name used by the
 * com.google.firebase.components fragment): handles an event.
 */
package b.b.b.a;

public interface b_2<T> {
    void a(a_2<T> event);
}
