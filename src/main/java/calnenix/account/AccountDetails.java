/*
 * Holds the six strings entered for an account (username, password, email, profile, country,
 * timezone) in public fields that the constructor sets as given, without checks.
 */
package calnenix.account;

public class AccountDetails {
  public String username;
  public String password;
  public String email;
  public String profile;
  public String country;
  public String timezone;

  public AccountDetails(String username, String password, String email, String profile,
                        String country, String timezone) {

    this.username = username;
    this.password = password;
    this.email = email;
    this.profile = profile;
    this.country = country;
    this.timezone = timezone;
  }
}
