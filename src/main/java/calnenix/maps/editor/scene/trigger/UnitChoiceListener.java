package calnenix.maps.editor.scene.trigger;

import calnenix.constraint.Objective;

/**
 * Receives the objective chosen by the player from the selection dialog.
 */
interface UnitChoiceListener {

  /**
   * Fired when the player picks an objective.
   *
   * @param index     index of the objective
   * @param objective selected objective descriptor
   */
  void onObjectiveChosen(int index, Objective objective);
}
