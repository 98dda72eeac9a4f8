/*
 * Reacts to the result of the undo-token purchase started by UndoTurnPurchaseListener: on success
 * it creates a coin-consume scene for that item and cost and gives it ShopPurchaseDialogRunnable
 * as unload callback; on failure nothing happens.
 */
package calnenix.scene.games;

import calnenix.command.CommandListener;
import calnenix.scene.account.CoinConsumeScene;

class CoinConsumeCallback2 implements CommandListener {

   final UndoTurnPurchaseListener parentListener;

   CoinConsumeCallback2(UndoTurnPurchaseListener parent) {
      this.parentListener = parent;
   }

   @Override
   public void onComplete(boolean success) {
      if (success) {
         CoinConsumeScene s = CoinConsumeScene.create(CoinConsumeScene.ConsumePreset.forToken(parentListener.gameSession, parentListener.coinCost));
         s.unloadCallback = new ShopPurchaseDialogRunnable(this);
      }
   }
}
