/*
 * Stand-in for a type of the Firebase SDK's event bus (shortened name used by the
 * com.google.firebase.components fragment): marks a publisher of events.
 */
package b.b.b.a;

public interface c_2 {
}
