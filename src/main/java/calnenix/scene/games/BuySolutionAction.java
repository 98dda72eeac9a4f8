/*
 * Input handler for a solution dialog that closes the dialog before pushing the shop's bank tab,
 * so the bank opens over the scene beneath instead of over the dialog.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.PlayerCounters;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.ShopScene;

/**
 * For a player without the coins for the solution: opens the bank to buy them.
 */
class BuySolutionAction implements InputHandler {
    final DailyChallengeSolutionDialogScene scene;
    final ShopItem2 item;
    final PlayerCounters player;

    BuySolutionAction(DailyChallengeSolutionDialogScene scene, ShopItem2 item, PlayerCounters player) {
        this.scene = scene;
        this.item = item;
        this.player = player;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // Discarded first so the dialog does not stay under the shop; nothing is bought here,
        // since the shop handles that.
        scene.discard();
        SceneManager.pushScene(new ShopScene(ShopScene.ShopTab.BANK));
    }
}
