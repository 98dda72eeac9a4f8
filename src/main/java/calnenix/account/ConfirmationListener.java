/*
 * Closes a confirmation dialog on any pointer input and then starts loading the game held by the
 * refresh request; the sprite and event are not used.
 */
package calnenix.account;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.GameLauncher;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmationListener implements InputHandler {
  final GameRefreshRequest request;
  final ConfirmationDialogScene dialog;

  ConfirmationListener(GameRefreshRequest request, ConfirmationDialogScene dialog) {
    this.request = request;
    this.dialog = dialog;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    dialog.discard();
    GameLauncher.buildLoadRequest(request.game);
  }
}
