/*
 * Contact types with a clamped lookup by index.
 */
package calnenix.account;

public enum ContactType {
    NONE,
    EMAIL
    ;

    public static ContactType fromIndex(int index) {
        ContactType[] types = ContactType.values();
        // Out-of-range indexes are clamped: -3 gives NONE, 7 gives EMAIL.
        index = Math.max(0, Math.min(index, types.length - 1));
        return types[index];
    }
}
