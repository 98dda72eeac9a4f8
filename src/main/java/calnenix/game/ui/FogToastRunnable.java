package calnenix.game.ui;

/**
 * Shows the spectate message, or a notice that fog of war is off.
 */
class FogToastRunnable implements Runnable {

    final SpectateSelectionListener owner;
    final String text;

    FogToastRunnable(SpectateSelectionListener spectateSelectionListener, String string) {

        this.owner = spectateSelectionListener;
        this.text = string;
    }

    @Override
    public void run() {

        // With fog off, as after choosing INVALID, a fixed notice replaces the empty text.
        String message = owner.gameInfoBar.game.fow ? text : "Fog of War OFF";
        MessageOverlay.enqueueDefault(message);
    }

}
