package calnenix.maps.editor.scene.trigger;

import calnenix.action.Action;

/**
 * Interface that receives the selected action type from the picker dialog.
 */
public interface ActionTypeListener {

  /**
   * Invoked once the player has chosen an action type.
   *
   * @param actionType selected action category
   */
  void onActionTypeChosen(Action.ActionType actionType);
}
