/*
 * Opens the new-constraint picker for the edited trigger, passing it the map setup and the
 * constraints panel it was given.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OpenNewConstraintListener
  implements InputHandler
{
  final EditTriggerDialogScene outer;
  
  OpenNewConstraintListener(EditTriggerDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    SceneManager.pushScene(new NewConstraintDialogScene(outer.trigger, outer.setup, outer.constraintsPanel));
  }
}
