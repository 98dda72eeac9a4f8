/*
 * Closes the player dialog, then opens the text editor with a rename command holding the player's
 * quoted name. The contact receives the result, or the cancel listener when contact is null.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RenameListener implements InputHandler {

    final PlayerInteractionDialogScene owner;

    RenameListener(PlayerInteractionDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        owner.discard();
        owner.canvas.getTextEditor().open("Rename ...",
                "/rename \"" + owner.player.name + "\"",
                1000, 0,
                owner.contact != null ? owner.contact : owner.cancelListener);
    }
	
}
