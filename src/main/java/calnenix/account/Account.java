package calnenix.account;

import calnenix.game.session.NotificationTypes;
import calnenix.game.session.Player;

/**
 * Represents a player account with player preferences and details.
 */
public class Account extends Player {
  /**
   * Account adds account settings and preferences on top of the Player fields it inherits.
   */
  public String avatar;
  public ContactType accountType = ContactType.NONE;
  public short sessionTimeout = 720;
  public boolean emailVerified;
  /**
   * Bitmask with one bit per NotificationType, read and written through setFlag and hasFlag.
   * AccountRequest replaces the whole value at once.
   */
  public int notificationFlags;
  /**
   * Copied from the logged player when the account is edited, and back when the save succeeds.
   */
  public boolean freeNameChange;
  
  public Account(int id) {
    this.id = id;
  }
  
  /**
   * Set the state of the specified flag of this account.
   *
   * @param type the type of flag.
   * @param active the state: true for active flag, false for inactive.
   */
  public void setFlag(NotificationTypes.NotificationType type, boolean active) {
    if (active) {
      // OR sets only this type's bits and leaves the other flags as they were.
      notificationFlags |= type.toBitmask();
    } else {
      // AND with the complement clears only this type's bits.
      notificationFlags &= ~type.toBitmask();
    }
  }


  /**
   * Determines if the specified flag is active for this account.
   *
   * @param flag the flag to verify
   * @return true if the flag is active, false otherwise
   */
  public boolean hasFlag(NotificationTypes.NotificationType flag) {
    // True if any bit of the type's mask is set.
    return ((notificationFlags & flag.toBitmask()) != 0);
  }
  
  
  /**
   * Creates a copy of this account.
   *
   * @return a clone of this account instance.
   */
  public Account copy() {
    final Account copy = new Account(id);
    
    copy.avatar = avatar;
    copy.league = league;
    copy.leagueLevel = leagueLevel;
    copy.accountType = accountType;
    copy.sessionTimeout = sessionTimeout;
    copy.emailVerified = emailVerified;
    copy.notificationFlags = notificationFlags;
    // The copy never holds null in these string fields; a null source value becomes "".
    copy.name = name == null ? "" : name;
    copy.password = password == null ? "" : password;
    copy.email = email == null ? "" : email;
    copy.profile = profile == null ? "" : profile;
    copy.country = country == null ? "" : country;
    copy.freeNameChange = freeNameChange;

    copy.timeSpent = timeSpent;

    return copy;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Exact class comparison, so an instance of a subclass never equals an Account.
    if (o == null || Account.class != o.getClass()) return false;
    if (!super.equals(o)) return false;

    Account account = (Account) o;

    if (league != account.league) return false;
    if (leagueLevel != account.leagueLevel) return false;
    if (accountType != account.accountType) return false;
    if (sessionTimeout != account.sessionTimeout) return false;
    if (emailVerified != account.emailVerified) return false;
    if (notificationFlags != account.notificationFlags) return false;
    // The name is compared ignoring case. The other strings must match exactly.
    if (name != null ? !name.equalsIgnoreCase(account.name) : account.name != null) return false;
    if (password != null ? !password.equals(account.password) : account.password != null) return false;
    if (country != null ? !country.equals(account.country) : account.country != null) return false;
    if (profile != null ? !profile.equals(account.profile) : account.profile != null) return false;
    if (email != null ? !email.equals(account.email) : account.email != null)
      return false;
    if (timeSpent != account.timeSpent) return false;
    return !(avatar != null ? !avatar.equals(account.avatar) : account.avatar != null);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
    // league and accountType must be non-null here, or ordinal() throws NullPointerException.
    result = 31 * result + league.ordinal();
    result = 31 * result + leagueLevel;
    result = 31 * result + accountType.ordinal();
    result = 31 * result + (int) sessionTimeout;
    result = 31 * result + (emailVerified ? 1 : 0);
    result = 31 * result + notificationFlags;
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (password != null ? password.hashCode() : 0);
    result = 31 * result + (country != null ? country.hashCode() : 0);
    result = 31 * result + (profile != null ? profile.hashCode() : 0);
    result = 31 * result + (email != null ? email.hashCode() : 0);
    // Folds the long into an int by ORing the upper half into the lower 32 bits before the cast.
    result = 31 * result + (int) (timeSpent | (timeSpent >> 32));
    return result;
  }
}
