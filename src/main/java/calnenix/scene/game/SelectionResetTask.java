package calnenix.scene.game;

/**
 * Set as the interaction dialog's unload callback; reaches the seat list through the listener's
 * owning scene.
 */
class SelectionResetTask implements Runnable {

    final PlayerClickListener listener;

    SelectionResetTask(PlayerClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        // Clears the seat selection once the player dialog goes away
        this.listener.outer.seatList.setSelectedIndex(-1);
    }


}
