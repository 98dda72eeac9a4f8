package calnenix.account;

/**
 * Privacy level used in various levels of information sharing by an account.
 */
public enum PrivacyLevel {
  NO_ONE, ALL, ONLY_FRIENDS;

  /**
   * One label id per constant, in declaration order.
   */
  public final static int[] labelIds = {597, 595, 596};

  public static PrivacyLevel fromIndex(int index) {
    // Out-of-range indexes are clamped: -5 gives NO_ONE and 7 gives ONLY_FRIENDS.
    return PrivacyLevel.values()[Math.max(0, Math.min(index, PrivacyLevel.values().length - 1))];
  }
}
