/*
 * Acts as both the button handler and the listener of the purchase it sends: onInput closes the
 * dialog and sends a one-unit PurchaseRequest with a fresh order id, and onComplete later starts a
 * copy of the dialog's game only on success.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.game.session.GameLauncher;
import calnenix.game.session.PlayerCounters;
import calnenix.net.request.PurchaseRequest;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.PurchaseManager;

/**
 * Buys one item with coins for the simulation; the simulation starts once the server confirms
 * the purchase.
 */
class BuySolutionWithCoinsAction implements InputHandler, CommandListener {
    final StartSimulationDialogScene scene;
    final ShopItem2 item;
    final PlayerCounters player;

    BuySolutionWithCoinsAction(StartSimulationDialogScene scene, ShopItem2 item, PlayerCounters player) {
        this.scene = scene;
        this.item = item;
        this.player = player;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // The dialog is closed before the request goes out, so a failed purchase leaves no dialog
        // open.
        scene.discard();
        ServerCommand command = new PurchaseRequest(item, PurchaseManager.makeOrderId(player), 1, player);
        command.addListener(this);
        command.showOrSend();
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            GameLauncher.startGameCopy(scene.game);
        }
    }
}
