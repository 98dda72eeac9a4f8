/*
 * Flushes the controller's effects, then keeps stepping it with noInput, flushing effects after
 * each step, until step returns false.
 */
package calnenix.action;

class ReplayLoopTask implements Runnable {
	final ReplayController controller;

	ReplayLoopTask (ReplayController controller) {
		this.controller = controller;
	}

 @Override
 public void run() {
  controller.updateEffects(Integer.MAX_VALUE);
  while (controller.step(ReplayController.noInput))
   controller.updateEffects(Integer.MAX_VALUE);
 }
}
