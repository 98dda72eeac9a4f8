/*
 * Pairs an Amazon user ID with its marketplace, built from each successful user-data response and
 * printed in log lines via toString.
 */
package billing.amazon;

public class AmazonUser {
    public final String userId;
    public final String marketplace;
    public AmazonUser(final String userId, final String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    @Override
    public String toString() {
        return "AmazonUser{" +
                "userId='" + userId + '\'' +
                ", marketplace='" + marketplace + '\'' +
                '}';
    }
}
