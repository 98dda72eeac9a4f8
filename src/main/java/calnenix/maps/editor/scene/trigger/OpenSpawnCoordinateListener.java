/*
 * Opens a map coordinate picker for a spawn action, starting at the editor's position. It reports
 * to a second spawn editor given at construction, which may differ from the one it reads from.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OpenSpawnCoordinateListener
  implements InputHandler
{
  final EditActionSpawnUnitDialogScene outer;
  final EditActionSpawnUnitDialogScene spawnScene;
  
  OpenSpawnCoordinateListener(EditActionSpawnUnitDialogScene scene, EditActionSpawnUnitDialogScene targetScene)
  {
    outer = scene;
    spawnScene = targetScene;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    SelectMapCoordinateScene selectScene = new SelectMapCoordinateScene(outer.mission.getCampaign(), outer.position, spawnScene);
    // The filter uses the unit chosen at click time, not at construction.
    selectScene.getFilter().setUnitFilter(outer.unitData);
    SceneManager.pushScene(selectScene);
  }
}
