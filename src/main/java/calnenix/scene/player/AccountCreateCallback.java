/*
 * Once the account request succeeds, builds a PlayerAccountScene for the returned account and edit
 * mode; on failure nothing happens.
 */
package calnenix.scene.player;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.account.AccountRequest;

final class AccountCreateCallback implements CommandListener {
  AccountCreateCallback(AccountRequest request, PlayerAccountScene.EditAction mode) {
    this.request = request;
    this.mode = mode;
  }

  @Override
  public void onComplete(boolean success) {
    if (success) {
      final PlayerAccountScene profileScene = new PlayerAccountScene(request.account, mode);
      // With confirmFirst set, the scene is pushed so the user sees it; otherwise it is loaded
      // without being pushed and its pending action runs at once.
      if (mode.confirmFirst) {
        SceneManager.pushScene(profileScene);
      } else {
        profileScene.load();
        profileScene.applyPendingAction();
      }
    }
  }

  final AccountRequest request;
  final PlayerAccountScene.EditAction mode;
}
