/*
 * Pointer handler that buys an undo-turn token: it discards the dialog, builds a PurchaseRequest
 * for the stored item with a new order id and the UNDO_TURN_TOKEN default quantity, attaches
 * CoinConsumeCallback2 and sends it. The callback chain reads gameSession, coinCost and outer back
 * through this object.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.command.ServerCommand;
import calnenix.net.request.PurchaseRequest;
import calnenix.game.session.Player;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.PurchaseManager;

class UndoTurnPurchaseListener implements InputHandler {

   final UndoTurnConfirmationDialogScene outer;
   final ShopItem2 gameSession;
   final Player player;
   final int coinCost;

   UndoTurnPurchaseListener(UndoTurnConfirmationDialogScene outer, ShopItem2 gameSession, Player player, int coinCost) {
      this.outer = outer;
      this.gameSession = gameSession;
      this.player = player;
      this.coinCost = coinCost;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 source) {
      outer.discard();
      ServerCommand command = new PurchaseRequest(gameSession, PurchaseManager.makeOrderId(player), ShopItem2.UNDO_TURN_TOKEN.defaultQuantity, player);
      // The listener is attached before showOrSend so it is in place whenever the command
      // completes.
      command.addListener(new CoinConsumeCallback2(this));
      command.showOrSend();
   }
}
