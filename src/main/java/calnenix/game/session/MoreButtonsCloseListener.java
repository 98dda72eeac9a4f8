/*
 * On pointer input, clears the math-check flag, discards the dialog and queues message text 147.
 */
package calnenix.game.session;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.MessageOverlay;
import calnenix.scene.dialog.MoreButtonsDialogScene;

class MoreButtonsCloseListener implements InputHandler {

    final Game game;
    final Game outer;
    final MoreButtonsDialogScene dialog;

    /**
     * The arguments are stored crosswise: the game argument becomes outer and the outer argument
     * becomes game.
     */
    MoreButtonsCloseListener(Game game, Game outer, MoreButtonsDialogScene dialog) {
        this.outer = game;
        this.game = outer;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 widget2) {
        // Clears the flag that buildSaveRequest passes on as forceRefresh.
        game.mathCheckRequired = false;
        dialog.discard();
        MessageOverlay.enqueueDefault(outer.getText(147));
    }
}
