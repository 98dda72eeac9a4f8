package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Creates a game against the dialog's player.
 * Launches the CustomGame match scene.
 */
class CreateGameListener implements InputHandler
{

    final PlayerInteractionDialogScene owner;

    CreateGameListener(PlayerInteractionDialogScene aThis) {
        owner = aThis;
    }

    /**
     * Discards this dialog first, then opens the game setup against the dialog's player.
     */
    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        owner.discard();
        owner.createGameWithPlayer();
    }
}
