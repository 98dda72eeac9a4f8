/*
 * Runnable that, when run, shows the undo request again through the owning action's scene.
 */
package calnenix.scene.games;

class ShopReturnRunnable implements Runnable {
    final UndoTurnShopAction owner;

    ShopReturnRunnable( UndoTurnShopAction owner ) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scene.showUndoRequest();
    }
}
