/*
 * After a successful save of the logged-in player's own account, copies its fields into the
 * session counters and closes the account scene. It then either starts a name-change coin consume
 * or shows a message.
 */
package calnenix.scene.player;

import calnenix.command.CommandListener;
import calnenix.game.session.PlayerCounters;
import calnenix.reward.shop.ShopItem2;
import calnenix.game.ui.MessageOverlay;
import calnenix.scene.account.CoinConsumeScene;

class AccountSaveCallback implements CommandListener {
  AccountSaveCallback(PlayerAccountScene scene) {
    owner = scene;
  }

  @Override
  public void onComplete(boolean success) {
    if (success) {
      // Any other account returns here: nothing is copied, the scene is not discarded and no
      // message is shown.
      if (owner.canvas.loggedPlayer.id != owner.account.id)
        return;

      final PlayerCounters player = owner.canvas.loggedPlayer;
      player.profile = owner.account.profile;
      player.freeNameChange = owner.account.freeNameChange;
      player.country = owner.account.country;
      player.timeSpent = owner.account.timeSpent;
      owner.discard();
      if (owner.dirty && !player.freeNameChange) {
        // Cleared before the consume starts, so a later save won't start it again.
        owner.dirty = false;
        CoinConsumeScene.start(CoinConsumeScene.ConsumePreset.forToken(ShopItem2.CHANGE_USERNAME_CONSUMABLE));
      } else {
        MessageOverlay.enqueueDefault(owner.getText(268));
      }
    }
  }

  final PlayerAccountScene owner;
}
