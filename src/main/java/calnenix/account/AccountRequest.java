/*
 * Fetches the logged-in player's account as command 14 and turns the tagged response elements into
 * an Account. isResponseValid runs parseAccount, stores the result in the public account field and
 * reports success only when parsing reaches the end tag 6.
 */
package calnenix.account;

import calnenix.command.ServerCommand;

/**
 * Retrieves various details and settings from the currently logged in account.
 */
public class AccountRequest extends ServerCommand {
  public Account account;

  public AccountRequest() {
    super((byte) 14);

    retryTextId = 308;
  }

  /**
   * Parses the loaded account.
   *
   * @return the player account, or null if the response could not be parsed.
   */
  private Account parseAccount() {
    xmlParser.setInput(response);

    // If tag 6 cannot be found, the response holds no account and parsing gives null.
    if (!xmlParser.seekTag((short) 6, 2)) {
      return null;
    }

    // The id is taken from canvas.loggedPlayer, not from the response, so a logged player must be
    // set before the response is checked.
    final Account account = new Account(canvas.loggedPlayer.id);
    int tag;

    while (true) {
      // For each known tag, next() steps onto its content before the value is read; tags not
      // listed here are passed over and the loop goes on.
      tag = xmlParser.nextTag();

      if (xmlParser.matchesTag(tag, (short) 20)) {
        xmlParser.next();
        account.name = xmlParser.getText();
      } else if (xmlParser.matchesTag(tag, (short) 190)) {
        xmlParser.next();
        account.email = xmlParser.getText();
      } else if (xmlParser.matchesTag(tag, (short) 238)) {
        xmlParser.next();
        account.profile = xmlParser.getText();
      } else if (xmlParser.matchesTag(tag, (short) 93)) {
        xmlParser.next();
        // fromIndex clamps the index into the enum range, so 5 becomes ONLY_FRIENDS and -1 becomes
        // NO_ONE instead of throwing.
        account.league = PrivacyLevel.fromIndex(xmlParser.getInt());
      } else if (xmlParser.matchesTag(tag, (short) 230)) {
        xmlParser.next();
        account.leagueLevel = (short) xmlParser.getInt();
      } else if (xmlParser.matchesTag(tag, (short) 154)) {
        xmlParser.next();
        account.accountType = ContactType.fromIndex(xmlParser.getInt());
      } else if (xmlParser.matchesTag(tag, (short) 65)) {
        xmlParser.next();
        account.sessionTimeout = (short) xmlParser.getInt();
      } else if (xmlParser.matchesTag(tag, (short) 229)) {
        xmlParser.next();
        account.country = xmlParser.getText();
      } else if (xmlParser.matchesTag(tag, (short) 231)) {
        // this value is 1 if the email account is verified
        xmlParser.next();
        account.emailVerified = (xmlParser.getInt() == 1);
      } else if (xmlParser.matchesTag(tag, (short) 264)) {
        xmlParser.next();
        account.notificationFlags = xmlParser.getInt();
      } else if (xmlParser.isEndTagOf(tag, (short) 6)) {
        break;
      } else if (tag == 1) {
        return null;
      }
    }

    return account;
  }

  @Override
  public boolean isResponseValid() {
    // The field is overwritten on every check, including with null when parsing fails.
    account = parseAccount();
    return (account != null);
  }
}
