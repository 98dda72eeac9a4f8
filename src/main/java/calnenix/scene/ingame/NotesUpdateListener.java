/*
 * Runs when the notes command completes. On success it copies the sent text into game.dialogText,
 * shows it as the scene's status text and queues a confirmation; on failure it changes nothing.
 */
package calnenix.scene.ingame;

import calnenix.command.CommandListener;
import calnenix.game.ui.MessageOverlay;

/**
 * Listens for the server's acknowledgement of the in-game notes update.
 */
class NotesUpdateListener implements CommandListener {

	final NotesRequestCallback owner;
	final String notes;

	NotesUpdateListener(NotesRequestCallback owner, String notes) {
		this.owner = owner;
		this.notes = notes;
	}

	@Override
	public void onComplete(boolean success) {
		if (!success)
			return;

		owner.game.dialogText = notes;
		owner.scene.setStatusText(notes);
		MessageOverlay.enqueueDefault("Game notes updated!");
	}

}
