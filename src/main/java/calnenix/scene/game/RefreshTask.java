/*
 * Runs a seat row's refresh first, then performs its request.
 */
package calnenix.scene.game;

class RefreshTask implements Runnable {
    final SeatListScene.PlayerSeatRow owner;

    RefreshTask(SeatListScene.PlayerSeatRow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh();
        owner.performRequest();
    }
}
