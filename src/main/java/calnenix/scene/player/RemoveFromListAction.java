/*
 * Closes the dialog. When a game scene with a screen and playback exists, it also clears the
 * screen's pending actions and seeks playback to the dialog's rating value.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.ScreenProvider;

class RemoveFromListAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  
  RemoveFromListAction(PlayerInteractionDialogScene dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    dialog.discard();
    
    ScreenProvider gameScene = PlayerInteractionDialogScene.findGameScene();
    // The scene, the screen and the playback are null-checked in that order; if any is missing,
    // only the discard takes effect.
    if ((gameScene != null) && (gameScene.getScreen() != null) && (gameScene.getScreen().playback != null))
    {
      gameScene.getScreen().actionController.clear();
      gameScene.getScreen().playback.seekTo(dialog.rating);
    }
  }
}
