/*
 * Pointer handler in the undo-turn dialog that discards the dialog first and then shows the
 * rewarded-ad dialog for the game with the item given at construction.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.RewardedAdDialogScene;

class RewardedAdUndoListener implements InputHandler {

   final UndoTurnConfirmationDialogScene outer;
   /**
    * Holds a ShopItem2, the item passed on to RewardedAdDialogScene.show.
    */
   final ShopItem2 gameSession;

   RewardedAdUndoListener(UndoTurnConfirmationDialogScene outer, ShopItem2 gameSession) {
      this.outer = outer;
      this.gameSession = gameSession;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 source) {
      outer.discard();
      RewardedAdDialogScene.show(outer.game, gameSession);
   }
}
