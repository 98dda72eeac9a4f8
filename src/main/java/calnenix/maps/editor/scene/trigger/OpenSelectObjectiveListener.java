/*
 * Opens an objective selection dialog over the map setup, passing the show-objective editor itself
 * so the dialog has a reference back to it.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OpenSelectObjectiveListener
  implements InputHandler
{
  final EditActionShowObjectiveDialogScene outer;
  
  OpenSelectObjectiveListener(EditActionShowObjectiveDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    SceneManager.pushScene(new SelectObjectiveDialogScene(outer.mapSetup, outer));
  }
}
