/*
 * Condition that stays true while the controller's actionIndex differs from the stored index.
 */
package calnenix.action;

class TurnIndexCondition implements ReplayController.Feed {
	final ReplayController controller;
	final int index;

	TurnIndexCondition (ReplayController controller, int index) {
		this.controller = controller;
		this.index = index;
	}

	@Override
	public boolean check () {
		return controller.actionIndex != index;
	}
}
