/*
 * Pointer handler that opens the add-friend dialog by pushing a new AddFriendDialogScene onto the
 * scene stack; it stores the outer SelectPlayerDialogScene, but the click never reads it.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.scene.dialog.AddFriendDialogScene;

/**
 * Listener for Add Friend (no arguments)
 */
class AddFriendClickListener implements InputHandler {
  final SelectPlayerDialogScene outer;

  AddFriendClickListener(final SelectPlayerDialogScene outerContext) {
    this.outer = outerContext;
  }

  /* GUI Listener */

  @Override
  public void onInput(PointerEvent e, Sprite2 owner) {
    SceneManager.pushScene(new AddFriendDialogScene());
  }
}
