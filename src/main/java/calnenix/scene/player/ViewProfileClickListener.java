/*
 * Pointer handler that closes the outer interaction dialog and then opens the profile scene for
 * the player that dialog was showing, by player id.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

/**
 * View player profile callback
 */
class ViewProfileClickListener implements InputHandler {

  final PlayerInteractionDialogScene outer;

  ViewProfileClickListener(final PlayerInteractionDialogScene outerContext) {
    this.outer = outerContext;
  }

  /* GUI listener */

  @Override
  public void onInput(PointerEvent e, Sprite2 owner) {
    outer.discard();
    PlayerProfileScene.showProfile(outer.player.id);
  }
}
