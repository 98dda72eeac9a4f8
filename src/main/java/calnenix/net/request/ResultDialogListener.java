/*
 * Handles a server command result by showing a text dialog built from text 1037 of the owning
 * profile request when the command succeeded; it returns true whether or not it succeeded.
 */
package calnenix.net.request;

import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.scene.dialog.DialogScene;

class ResultDialogListener implements CommandHandler {

	final ProfileOpenListener owner;

	ResultDialogListener(ProfileOpenListener owner) {
		this.owner = owner;
	}

	@Override
	public boolean handle(ServerCommand command, boolean success) {
		if (success) {
			DialogScene.createTextDialog(owner.request.getText(1037), owner.request.getText(1037));
		}

		return true;
	}

}
