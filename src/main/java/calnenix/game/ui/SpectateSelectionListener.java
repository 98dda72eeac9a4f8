package calnenix.game.ui;

import app.scene.SceneManager;
import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.GamePlayer;
import calnenix.game.ui.fow.FOWSelectionDialogScene;
import calnenix.maps.editor.sprite.EmoticonTable;

/**
 * Applies the player chosen in the fog-of-war selection dialog, closes the dialog
 * and queues a message naming the spectated player.
 */
class SpectateSelectionListener implements ValueObserver<GamePlayer> {

    final GameInfoBar gameInfoBar;

    final FOWSelectionDialogScene dialog;

    SpectateSelectionListener(GameInfoBar gameInfoBar, FOWSelectionDialogScene dialog) {
        this.gameInfoBar = gameInfoBar;
        this.dialog = dialog;
    }

    /**
     * @param selected a {@link calnenix.game.session.GamePlayer}
     */
    @Override
    public void onValueChanged(GamePlayer selected) {

        // A null selection is ignored and the dialog stays open.
        if (selected == null) {
            return;
        }

        // INVALID turns fog of war off
        String message;

        if (selected == GamePlayer.INVALID) {
            gameInfoBar.game.fow = false;
            message = "";
        } else {
            // A real player always turns fog on, even if it was off before.
            gameInfoBar.game.playback.setSpectatedPlayer(selected);
            gameInfoBar.game.fow = true;

            message = "Now spectating " +
                    EmoticonTable.charForName(selected.player.country) +
                    " " +
                    selected.player.name;
        }

        // Refreshed after fow changes, so visibility and the turn icon follow the new setting.
        gameInfoBar.game.visibility.refresh();
        gameInfoBar.nextButton.setIconPicture(gameInfoBar.getTurnIcon());
        dialog.discard();
        // Runs after the dialog is gone; FogToastRunnable reads fow when it runs, not now.
        SceneManager.addPreUpdateTask(new FogToastRunnable(this, message));
    }

}
