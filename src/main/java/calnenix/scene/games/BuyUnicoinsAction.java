/*
 * Handles the coin-payment button of a daily challenge solution dialog and listens to the purchase
 * it sends: a one-unit PurchaseRequest with an order id from PurchaseManager, then, on success
 * only, a PlayerRefreshRequest for the same player.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.game.session.PlayerCounters;
import calnenix.net.request.PurchaseRequest;
import calnenix.net.request.PlayerRefreshRequest;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.PurchaseManager;

/**
 * Pays the solution with coins. Once the server confirms, the player is refreshed, which unlocks
 * the solution.
 */
class BuyUnicoinsAction implements InputHandler, CommandListener {
    final DailyChallengeSolutionDialogScene scene;
    final ShopItem2 item;
    final PlayerCounters player;

    BuyUnicoinsAction(DailyChallengeSolutionDialogScene scene, ShopItem2 item, PlayerCounters player) {
        this.scene = scene;
        this.item = item;
        this.player = player;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // Closed first, so the dialog is gone whatever the server answers.
        scene.discard();
        ServerCommand command = new PurchaseRequest(item, PurchaseManager.makeOrderId(player), 1, player);
        command.addListener(this);
        command.showOrSend();
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            // A failed purchase sends no refresh, so nothing is unlocked.
            new PlayerRefreshRequest(player).execute();
        }
    }
}
