package calnenix.command;

class SessionExpiryCallback implements CommandListener {

	final ServerCommand command;

	SessionExpiryCallback(ServerCommand command) {
		this.command = command;
	}

	@Override
	public void onComplete(boolean success) {
		if (success && !command.retriedAfterLogin) {
			// session restored -
			// retry the command once
			command.retriedAfterLogin = true;
			command.setState(ServerCommand.CommandState.IDLE);
			command.execute();
		} else {
			// failed to restore the session or already retried -
			// report the error
			command.canvas.sessionExpired = true;
			String errorMsg = command.parseErrorMessage();
			command.showError(errorMsg);
		}
	}

}
