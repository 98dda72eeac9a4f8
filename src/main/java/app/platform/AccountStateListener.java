/*
 * Handles completion of the account update sent by TurnAlertListener. On success it queues a
 * default message overlay with a localized text, but only when that account is still the logged-in
 * player.
 */
package app.platform;

import calnenix.audio.UiFactory;
import calnenix.command.CommandListener;
import calnenix.account.Account;
import calnenix.game.session.TimeFormatter;
import calnenix.game.ui.MessageOverlay;

class AccountStateListener implements CommandListener {
  final TurnAlertListener owner;
  final Account account;

  AccountStateListener(TurnAlertListener owner, Account account) {
    this.owner = owner;
    this.account = account;
  }

  @Override
  public void onComplete(boolean success) {
    // Comparing ids skips the message if a different player has logged in before the update
    // finished.
    if (success && UiFactory.getCanvas().loggedPlayer.id == account.id) {
      MessageOverlay.enqueueDefault(TimeFormatter.getText(268));
    }
  }
}
