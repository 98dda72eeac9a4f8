/*
 * Runnable that makes the controller's game call leaveOnError when run.
 */
package calnenix.action;

class FinishTurnTask implements Runnable {
	final ReplayController controller;

	FinishTurnTask (ReplayController controller) {
		this.controller = controller;
	}

	@Override
	public void run () {
		controller.game.leaveOnError();
	}
}
