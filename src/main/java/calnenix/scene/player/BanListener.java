/*
 * Closes the player dialog, then opens the text editor with a ban command prefilled for the
 * player's quoted name. The editor reports to the dialog's contact or, when that is null, to its
 * cancel listener.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class BanListener implements InputHandler {

    final PlayerInteractionDialogScene owner;

    BanListener(PlayerInteractionDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        owner.discard();
        owner.canvas.getTextEditor().open("Ban ...",
                "/ban \"" + owner.player.name + "\" from chat for 24 hours",
                1000, 0,
                owner.contact != null ? owner.contact : owner.cancelListener);
    }

}
