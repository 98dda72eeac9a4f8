/*
 * Gated by privilege 256 on the logged player. Without it, the platform shows its
 * privilege-required message and the dialog stays open. With it, the dialog closes, the event is
 * logged and the game queue opens for the player's id.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.GameQueue;

class UniTubeListener implements InputHandler {

    final PlayerInteractionDialogScene owner;

    UniTubeListener(PlayerInteractionDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        if (!owner.canvas.loggedPlayer.hasPrivilege(256L)) {
            owner.platform.showPrivilegeRequired();
        } else {
            owner.discard();
            owner.logEvent("UNITUBE_PLAYER");
            GameQueue.openBySub(owner.player.getId());
        }
    }

}
