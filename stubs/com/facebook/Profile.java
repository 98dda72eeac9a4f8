/*
 * Stand-in for the Facebook SDK (com.facebook); the member names are the ones the app calls: Fj()
 * is the current profile, Gj() the first name and Hj() the last name.
 */
package com.facebook;

public final class Profile {
    private static Profile current;

    private final String id;
    private final String firstName;
    private final String lastName;
    private final String name;

    public Profile(String id, String firstName, String lastName, String name) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.name = name;
    }

    public static synchronized Profile Fj() {
        return current;
    }

    static synchronized void setCurrent(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String Gj() {
        return firstName;
    }

    public String Hj() {
        return lastName;
    }
}
