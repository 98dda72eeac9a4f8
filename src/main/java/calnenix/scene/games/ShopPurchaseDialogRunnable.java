/*
 * Runs as the coin-consume scene's unload callback set by CoinConsumeCallback2: it sends a scene
 * event to ShopScene, assembles a message from several text ids, and pushes a dialog whose own
 * unload callback makes the game call leaveOnError.
 */
package calnenix.scene.games;

import app.scene.SceneManager;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.iap.ShopScene;

class ShopPurchaseDialogRunnable implements Runnable {

   final CoinConsumeCallback2 parent;

   ShopPurchaseDialogRunnable(CoinConsumeCallback2 parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      SceneManager.sendSceneEvent(ShopScene.class);

      String title = parent.parentListener.outer.getText(701);
      String msg = parent.parentListener.outer.app.getString(1000);
      // Items flagged requiresPurchaseConfirm get texts 1199 and 1204 appended, others get 1001;
      // text 1848 ends the message in both cases, each part separated by a space.
      if (parent.parentListener.gameSession.requiresPurchaseConfirm) {
         msg += " " + parent.parentListener.outer.app.getString(1199);
         msg += " " + parent.parentListener.outer.app.getString(1204);
      }
      else {
         msg += " " + parent.parentListener.outer.app.getString(1001);
      }
      msg += " " + parent.parentListener.outer.app.getString(1848);
      DialogScene d = new DialogScene(title, msg);

      d.unloadCallback = new ShopReturnRunnable2(this);
      SceneManager.pushScene(d);
   }
}
