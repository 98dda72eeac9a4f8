/*
 * Takes the notes dialog result and, unless it was canceled, sends a GAME-scoped FeedbackRequest
 * with the game id and text. The attached NotesUpdateListener applies the text only once the
 * command completes.
 */
package calnenix.scene.ingame;

import app.platform.TextInputDialog;
import calnenix.audio.NotepadLauncher;
import calnenix.command.ServerCommand;
import calnenix.net.request.FeedbackRequest;
import calnenix.game.session.Game;

/**
 * Listens for the in-game notes dialog results.
 */
class NotesRequestCallback implements TextInputDialog.DialogCallback {

	final InGameWarReportScene scene;
	final Game game;

	NotesRequestCallback(InGameWarReportScene scene, Game game) {
		this.scene = scene;
		this.game = game;
	}

	@Override
	public void onResult(boolean canceled, String text) {
		// A canceled dialog sends nothing, so game.dialogText keeps its old value.
		if (canceled) {
			return;
		}

		final ServerCommand command = new FeedbackRequest(NotepadLauncher.ExportScope.GAME, game.id, text);
		command.addListener(new NotesUpdateListener(this, text));
		command.showOrSend();
	}

}
