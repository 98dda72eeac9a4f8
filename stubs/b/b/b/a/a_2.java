/*
 * Stand-in for a type of the Firebase SDK's event bus, under the shortened name the first
 * commit's com.google.firebase.components fragment uses: an event of a type.
 */
package b.b.b.a;

public class a_2<T> {
    private final Class<T> type;

    public a_2(Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }
}
