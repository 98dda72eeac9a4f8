/*
 * Unload callback of the purchase message dialog; when it runs, the undo dialog's game calls
 * leaveOnError.
 */
package calnenix.scene.games;

class ShopReturnRunnable2 implements Runnable {

   final ShopPurchaseDialogRunnable parent;

   ShopReturnRunnable2(ShopPurchaseDialogRunnable parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      parent.parent.parentListener.outer.game.leaveOnError();
   }
}
