/*
 * Runnable that hands its stored condition to the controller's runUntil when run.
 */
package calnenix.action;

class RunConditionTask implements Runnable {
	final ReplayController controller;
	final ReplayController.Feed condition;

	RunConditionTask (ReplayController controller, ReplayController.Feed condition) {
		this.controller = controller;
		this.condition = condition;
	}

	@Override
	public void run () {
		controller.runUntil(condition);
	}
}
