/*
 * Turns a command's completion report into a plain action: the stored Runnable runs only when the
 * command reports success, and nothing happens on failure.
 */
package calnenix.command;

class RunOnSuccessCallback implements CommandListener {

	final ServerCommand command;
	final Runnable onSuccess;

	RunOnSuccessCallback(ServerCommand command, Runnable onSuccess) {
		this.command = command;
		this.onSuccess = onSuccess;
	}

	@Override
	public void onComplete(boolean success) {
		if (success) {
			onSuccess.run();
		}
	}
	
}
