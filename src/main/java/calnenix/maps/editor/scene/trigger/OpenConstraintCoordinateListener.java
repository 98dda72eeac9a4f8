/*
 * Opens a map coordinate picker over the mission's campaign, starting at the constraint's current
 * position and reporting to the given map-change listener.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.sprite.trigger.MapChangeListener;

class OpenConstraintCoordinateListener
  implements InputHandler
{
  final EditConstraintCapturingBaseDialogScene outer;
  final MapChangeListener target;
  
  OpenConstraintCoordinateListener(EditConstraintCapturingBaseDialogScene scene, MapChangeListener listener)
  {
    outer = scene;
    target = listener;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    SelectMapCoordinateScene selectScene = new SelectMapCoordinateScene(outer.mission.getCampaign(), outer.position, target);
    // The scene is restricted to terrain, and this filter is set before the scene is pushed.
    selectScene.getFilter().restrictToTerrain();
    SceneManager.pushScene(selectScene);
  }
}
