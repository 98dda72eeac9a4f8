package calnenix.scene.player;

import tbs.scene.input.InputHandler;
import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.DeepLink;

/**
 * Closes this dialog and opens the link of the chat entry.
 */
class ChatCloseListener implements InputHandler
{

    final PlayerInteractionDialogScene owner;

    ChatCloseListener(PlayerInteractionDialogScene aThis) {
        owner = aThis;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // The dialog is discarded before the link opens. The chat entry and its view are non-null
        // here because the button is added only when isViewingReplay holds.
        owner.discard();
        DeepLink view = owner.chatEntry.view;
        view.open();
    }
}
