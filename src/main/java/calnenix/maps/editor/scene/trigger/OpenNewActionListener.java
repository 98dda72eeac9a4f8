/*
 * Opens the new-action picker for the edited trigger, handing it the map setup and the actions
 * panel so new actions can be listed there.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OpenNewActionListener
  implements InputHandler
{
  final EditTriggerDialogScene outer;
  
  OpenNewActionListener(EditTriggerDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    SceneManager.pushScene(new NewActionDialogScene(outer.trigger, outer.setup, outer.actionsPanel));
  }
}
