/*
 * Closes the player dialog, then opens the text editor with a command to erase the player's bio,
 * naming the player in quotes. The result goes to the contact, falling back to the cancel listener
 * when contact is null.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class EraseBioListener implements InputHandler {

    final PlayerInteractionDialogScene owner;

    EraseBioListener(PlayerInteractionDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        owner.discard();
        owner.canvas.getTextEditor().open("Erase bio...",
                "/erase player bio \"" + owner.player.name + "\"",
                1000, 0,
                owner.contact != null ? owner.contact : owner.cancelListener);
    }

}
