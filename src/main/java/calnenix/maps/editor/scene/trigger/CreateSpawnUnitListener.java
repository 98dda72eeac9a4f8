/*
 * Creates a spawn-unit action for the dialog's player, using the unit with type index 1 from that
 * player's unit script and an invalid board position. It then tries to add the action to the
 * trigger, the panel and a new editor.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.UnitData;
import calnenix.constraint.SpawnUnit;
import calnenix.maps.editor.sprite.trigger.TriggerActionItem;
import calnenix.scene.dialog.DialogScene;

class CreateSpawnUnitListener
  implements InputHandler
{
  final NewActionDialogScene outer;
  
  CreateSpawnUnitListener(NewActionDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    UnitData unit = UnitData.getUnitByRace(outer.setup.getUnitScript(outer.playerIndex), (short)1);
    SpawnUnit action = new SpawnUnit(outer.playerIndex, unit, 0, 10, 0, BoardPosition.INVALID);
    // If any step in the try throws UnsupportedOperationException, the later steps are skipped and
    // the message is shown in an error dialog.
    try
    {
      outer.trigger.addAction(action);
      outer.actionsPanel.addItem(new TriggerActionItem(action, outer.setup));
      SceneManager.pushScene(new EditActionSpawnUnitDialogScene(action, outer.setup, outer.actionsPanel));
    }
    catch (UnsupportedOperationException e)
    {
      DialogScene.createErrorDialog(e.getMessage());
    }
    // The picker closes whether or not the add succeeded.
    outer.discard();
  }
}
