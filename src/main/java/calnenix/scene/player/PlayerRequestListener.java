/*
 * Pointer handler that fetches information about the player shown in the outer interaction dialog.
 * It builds a PlayerInfoRequest for that player's id, attaches an InviteListener holding the
 * request, and executes it.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.net.request.PlayerInfoRequest;

/**
 * Listener for player request.
 */
class PlayerRequestListener implements InputHandler {

  final PlayerInteractionDialogScene outer;

  PlayerRequestListener(final PlayerInteractionDialogScene outerContext) {
    this.outer = outerContext;
  }

  /* User interaction Listener */

  @Override
  public void onInput(PointerEvent e, Sprite2 owner) {
    PlayerInfoRequest cmd = new PlayerInfoRequest(outer.player.id);
    cmd.addListener(new InviteListener(this, cmd));
    cmd.execute();
  }
}
