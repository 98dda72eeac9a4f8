/*
 * Stand-in for a type of the Firebase SDK (shortened name used by the com.google.firebase.components
 * fragment): provides a value.
 */
package b.b.b.b;

public interface a_2<T> {
    T get();
}
