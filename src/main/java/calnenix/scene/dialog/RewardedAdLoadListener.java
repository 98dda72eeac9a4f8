/*
 * Once the awaited command succeeds, picks a rewarded ad network from the canvas ad manager and
 * pushes a rewarded-ad dialog for the stored game and shop item; on failure nothing is shown.
 */
package calnenix.scene.dialog;

import app.scene.SceneManager;
import calnenix.AdManager;
import calnenix.audio.UiFactory;
import calnenix.command.CommandListener;
import calnenix.game.session.Game;
import calnenix.reward.shop.ShopItem2;

final class RewardedAdLoadListener implements CommandListener {
    /**
     * The game and item are only carried through to the dialog's constructor; this listener does
     * not read them otherwise.
     */
    final Game merchant;
    final ShopItem2 item;

    RewardedAdLoadListener(Game merchant, ShopItem2 item) {
        this.merchant = merchant;
        this.item = item;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            AdManager.AdNetwork network = UiFactory.getCanvas().adManager.pickRewardedNetwork(true);
            SceneManager.pushScene(new RewardedAdDialogScene(network, merchant, item));
        }
    }
}
