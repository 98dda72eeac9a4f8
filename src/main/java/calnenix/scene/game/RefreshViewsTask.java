/*
 * Runnable that calls refresh on the one seat row it was given.
 */
package calnenix.scene.game;

class RefreshViewsTask implements Runnable {
   final SeatListScene.PlayerSeatRow target;
   RefreshViewsTask(SeatListScene.PlayerSeatRow target) {
      this.target = target;
   }
   @Override
   public void run() {
      target.refresh();
   }
}
