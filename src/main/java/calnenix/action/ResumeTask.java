/*
 * Runnable that calls leave on the controller when run.
 */
package calnenix.action;

class ResumeTask implements Runnable {
	final ReplayController controller;

	ResumeTask (ReplayController controller) {
		this.controller = controller;
	}

	@Override
	public void run () {
		controller.leave();
	}
}
