/*
 * Closes the player dialog, then opens the text editor with the title from text 372, prefilled
 * with an @-mention of the player's name. The result goes to the dialog's contact.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MentionListener implements InputHandler {

    final PlayerInteractionDialogScene owner;

    MentionListener(PlayerInteractionDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        owner.discard();
        owner.canvas.getTextEditor().open(owner.getText(372),
                "@" + owner.player.name + ": ", 1000,
                0, owner.contact);
    }

}
