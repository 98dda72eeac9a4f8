/*
 * Handles the confirm tap on a take-action dialog. It closes the dialog and rolls the game back to
 * its saved backup. It then refreshes the outer game's action controller and puts the map into
 * take-action navigation.
 */
package calnenix.game.session;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.action.SavedGames;
import calnenix.city.view.GameMap;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmTakeActionListener implements InputHandler {

    final Game outer;
    final ConfirmationDialogScene dialog;
    final Game game;

    ConfirmTakeActionListener(Game game, ConfirmationDialogScene dialog, Game game2) {
        this.outer = game;
        this.dialog = dialog;
        this.game = game2;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        this.dialog.discard();
        this.game.cancelActions();
        // The backup is restored after the queued actions are cancelled and before
        // undoActions(true) runs. The controller is refreshed and navigation switched only once
        // the rollback is done.
        SavedGames.restoreBackup(this.game);
        this.game.undoActions(true);
        this.outer.actionController.refresh();
        this.game.setNavigationMode(GameMap.AccessMode.TAKE_ACTION);
    }
}
