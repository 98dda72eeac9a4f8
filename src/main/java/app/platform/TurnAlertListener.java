/*
 * Completion callback for the account request created in AndroidPlatform.saveState. On success it
 * switches on four turn-related notification flags on the returned account. It then sends an
 * account update, whose outcome AccountStateListener reports, and calls showOrSend on the original
 * request again. Finally it stores the negated current time under key 58.
 */
package app.platform;

import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.account.Account;
import calnenix.account.AccountRequest;
import calnenix.account.AccountUpdateRequest;
import calnenix.game.session.NotificationTypes;
import calnenix.game.session.SavedValues;

class TurnAlertListener implements CommandListener {
  final AndroidPlatform owner;
  final AccountRequest request;

  TurnAlertListener(AndroidPlatform owner, AccountRequest request) {
    this.owner = owner;
    this.request = request;
  }

  @Override
  public void onComplete(boolean success) {
    if (success) {
      final Account lAccount = request.account;
      lAccount.setFlag(NotificationTypes.NotificationType.MY_TURN_IN_GAME, true);
      lAccount.setFlag(NotificationTypes.NotificationType.MY_TURN_AND_LIMITED_TIME_REMAINING, true);
      lAccount.setFlag(NotificationTypes.NotificationType.MY_TURN_IN_3MIN_GAME, true);
      lAccount.setFlag(NotificationTypes.NotificationType.MY_TURN_AND_TIME_EXPIRED, true);

      final ServerCommand lAccountUpdate = new AccountUpdateRequest(lAccount);
      // The listener is attached before showOrSend so that the update's completion reaches it.
      lAccountUpdate.addListener(new AccountStateListener(this, lAccount));
      lAccountUpdate.showOrSend();
      request.showOrSend();

      // The value is stored negated, so its sign tells it apart from the positive timestamp that
      // AndroidPlatform.reset saves under the same key.
      SavedValues.saveLong(-System.currentTimeMillis(), (byte) 58);
    }
  }
}
